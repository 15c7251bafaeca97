/*
 * Checks what the module reports to onLoadResult and to the fail UI as the web view client gets
 * page and error callbacks. The property initializers run in order for every test, so a fresh
 * bridge is set before the fragment is shown and the module has already loaded URL.
 */
package us.zoom.whiteboard

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceResponse
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.whiteboard.example.*

@RunWith(RobolectricTestRunner::class)
class LoadResultTest {
    private val bridge = ExampleBridge().also { setBridge(it) }
    private val module = ExampleFragment().also { show(it) }.module.apply { load(URL) }
    private val webView = module.safeWebView
    private val client = shadowOf(webView).webViewClient
    private val success = "onLoadResult($URL, true, 2)"
    private val failure = "onLoadResult($URL, false, 2)"

    private fun results() = bridge.calls.filter { it.startsWith("onLoadResult") }

    @Test
    fun onlyARealPageReportsSuccess() {
        // Blank and empty addresses finish without any report; only URL counts as a real page.
        client.onPageFinished(webView, "about:blank")
        client.onPageFinished(webView, "")
        assertEquals(listOf<String>(), results())
        client.onPageFinished(webView, URL)
        assertEquals(listOf(success), results())
    }

    @Test
    fun mainFrameFailuresReportTheirCodesAndSubFramesNothing() {
        val response = WebResourceResponse("text/html", "utf-8", 500, "Server Error", null, null)
        // Sub-frame HTTP and network failures report nothing.
        client.onReceivedHttpError(webView, request(URL, false), response)
        client.onReceivedError(webView, request(URL, false), error(-8))
        assertEquals(listOf<String>(), results())
        client.onReceivedHttpError(webView, request(URL, true), response)
        client.onReceivedError(webView, request(URL, true), error(-8))
        client.onReceivedError(webView, request(URL, true), error(-2))
        assertTrue(client.onRenderProcessGone(webView, object : RenderProcessGoneDetail() {
            override fun didCrash() = true
            override fun rendererPriorityAtExit() = 0
        }))
        // The crashed renderer is handled (true) by reloading the view once.
        assertEquals(1, shadowOf(webView).reloadInvocations)
        // In order: HTTP 500 gives 30002, error -8 gives 30004, error -2 gives 30002 and the
        // renderer crash gives 30001; each one also reports a failure.
        assertEquals(listOf("30002", "30004", "30002", "30001"), module.failCodes)
        assertEquals(List(4) { failure }, results())
    }

    @Test
    fun aFailureSuppressesOnlyTheNextSuccess() {
        client.onReceivedError(webView, request(URL, true), error(-2))
        client.onPageFinished(webView, URL)
        client.onPageFinished(webView, URL)
        // After a failure the next finish is swallowed, and the one after it reports success.
        assertEquals(listOf(failure, success), results())
    }
}
