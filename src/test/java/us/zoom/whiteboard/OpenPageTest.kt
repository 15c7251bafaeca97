/*
 * Checks the web view that is built when the fragment is shown, and the language cookie that load
 * sets.
 */
package us.zoom.whiteboard

import android.webkit.CookieManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.whiteboard.example.*

@RunWith(RobolectricTestRunner::class)
class OpenPageTest {
    @Test
    fun createsTheWebViewWithClientsSettingsAndJsInterface() {
        setBridge(ExampleBridge())
        val fragment = ExampleFragment()
        // The anonymous subclass reads the protected mProvider. It is installed on the fragment
        // before show, since onCreateView builds that module's view.
        val module = object : ExampleModule(fragment) {
            val provider get() = mProvider
        }
        fragment.module = module
        show(fragment)
        val webView = module.safeWebView
        // The fragment's view is the safe web view itself, with no wrapping layout.
        assertSame(webView, fragment.view)
        assertTrue(shadowOf(webView).webViewClient is WhiteboardWebModule.WebClient)
        assertTrue(webView.webChromeClient is WebJsClient)
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(100, webView.settings.textZoom)
        assertTrue(shadowOf(webView).getJavascriptInterface("jsBridge") is WebViewJsInterface)
        assertNotNull(module.provider)
    }

    @Test
    fun setsTheBridgeLanguageCookie() {
        setBridge(ExampleBridge())
        val fragment = ExampleFragment()
        show(fragment)
        fragment.module.load(URL)
        assertEquals(URL, shadowOf(fragment.module.safeWebView).lastLoadedUrl)
        assertEquals("_zm_lang=en", CookieManager.getInstance().getCookie(URL))
        setBridge(null)
        // With a null bridge the cookie keeps its name with an empty value.
        fragment.module.setLanguageCookie(URL)
        assertEquals("_zm_lang=", CookieManager.getInstance().getCookie(URL))
    }
}
