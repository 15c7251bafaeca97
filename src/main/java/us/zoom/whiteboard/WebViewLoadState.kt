package us.zoom.whiteboard

import android.webkit.WebView
import java.util.WeakHashMap

/**
 * Whether each web view's page has finished loading; a web view is not kept alive by it.
 */
object WebViewLoadState {
    private val pageLoaded = WeakHashMap<WebView, Boolean>()

    @JvmStatic
    fun setPageLoaded(webView: WebView, loaded: Boolean) {
        pageLoaded[webView] = loaded
    }
}
