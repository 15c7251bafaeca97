/*
 * Carries page messages into the parse manager; a null manager drops them.
 */
package us.zoom.whiteboard

import android.webkit.JavascriptInterface
import android.webkit.WebView

class WebViewJsBridge(val webView: WebView, val jsMethods: Any, private val parseManager: WhiteboardParseManager?) {
    fun postMessage(message: String) {
        parseManager?.parse(message)
    }
}

/**
 * The object that the page calls, registered on the web view by ZmSafeWebView.setJsInterface.
 */
class WebViewJsInterface(private val bridge: WebViewJsBridge) {
    /**
     * Only methods with this annotation can be called from page script.
     */
    @JavascriptInterface
    fun postMessage(message: String) = bridge.postMessage(message)
}
