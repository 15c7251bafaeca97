/*
 * A chrome client that keeps the wrapper and fragment from its Builder; OpenPageTest expects
 * module web views to use it.
 */
package us.zoom.whiteboard

import android.webkit.WebChromeClient
import androidx.fragment.app.Fragment

class WebJsClient(builder: Builder) : WebChromeClient() {
    val webViewWrapper = builder.webViewWrapper
    val fragment = builder.fragment

    class Builder {
        var webViewWrapper: UniteSafeWebViewWrapper? = null
        var fragment: Fragment? = null
    }
}
