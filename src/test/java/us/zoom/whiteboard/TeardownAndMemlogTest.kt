/*
 * Covers fragment removal, memlog formatting and the web view id, using a module subclass that
 * exposes the protected mHandler.
 */
package us.zoom.whiteboard

import android.os.Looper
import android.webkit.CookieManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.whiteboard.example.*

@RunWith(RobolectricTestRunner::class)
class TeardownAndMemlogTest {
    private val bridge = ExampleBridge().also { setBridge(it) }
    private val fragment = ExampleFragment()
    private val module = object : ExampleModule(fragment) {
        fun post(r: Runnable) = mHandler.post(r)
    }.also { fragment.module = it }
    private val activity = show(fragment)

    private fun remove() = activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()

    @Test
    fun tearDownClearsCookiesReleasesTheParserAndCancelsCallbacks() {
        module.load(URL)
        val webView = module.safeWebView
        val page = shadowOf(webView).getJavascriptInterface("jsBridge") as WebViewJsInterface
        var ran = false
        module.post { ran = true }
        remove()
        shadowOf(Looper.getMainLooper()).idle()
        // A runnable posted before removal never runs, even after the main looper idles, so
        // teardown removes pending mHandler callbacks.
        assertFalse(ran)
        assertTrue(shadowOf(webView).wasDestroyCalled())
        assertEquals("_zm_lang=", CookieManager.getInstance().getCookie(URL))
        // A message that reaches the old interface after removal is dropped.
        page.postMessage("{}")
        assertEquals(listOf<String>(), bridge.calls.filter { it.startsWith("onReceive") })
    }

    @Test
    fun memlogFormatsAndReportsBadFormats() {
        module.wbMemlog("type=%d")
        // A format with a missing argument sends nothing to the bridge instead of throwing.
        assertEquals(listOf<String>(), bridge.calls)
        module.wbMemlog("type=%d", 2)
        // With 2 supplied, the text is formatted and prefixed with "inmeetwb: ".
        assertEquals(listOf("memlog(inmeetwb: type=2)"), bridge.calls)
    }

    @Test
    fun webviewIdIsTheHandleServiceId() {
        // The id is empty until binding, then equals the handle's serviceId.
        assertEquals("", module.getWebviewId())
        WebViewBinder(module).initAndBind(true)
        assertEquals(module.safeWebViewWrapper.bridgeHandle!!.serviceId, module.getWebviewId())
    }
}
