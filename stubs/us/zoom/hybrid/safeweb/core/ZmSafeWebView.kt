// Stand-in for the hybrid SDK's safe web view (outside code): a plain WebView.
package us.zoom.hybrid.safeweb.core

import android.content.Context
import android.webkit.WebView

class ZmSafeWebView(context: Context) : WebView(context) {
    interface Listener

    fun setJsInterface(obj: Any) = addJavascriptInterface(obj, "jsBridge")

    fun recover() = reload()
}
