/*
 * Remembers, for each web view, whether its page has finished; weak keys let destroyed views be
 * collected.
 */
package us.zoom.whiteboard

import android.webkit.WebView
import java.util.WeakHashMap

object WebViewLoadState {
    private val pageLoaded = WeakHashMap<WebView, Boolean>()

    @JvmStatic
    fun setPageLoaded(webView: WebView, loaded: Boolean) {
        pageLoaded[webView] = loaded
    }
}
