/*
 * Posts messages through the page's jsBridge object. It checks that JSON and pixel data reach the
 * bridge and that links reach the browser.
 */
package us.zoom.whiteboard

import android.content.Intent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.whiteboard.example.*

@RunWith(RobolectricTestRunner::class)
class PageMessageTest {
    private val bridge = ExampleBridge().also { setBridge(it) }
    private val fragment = ExampleFragment()
    private val activity = show(fragment)
    // Read after show, when the module's view and its interface exist.
    private val page = shadowOf(fragment.module.safeWebView).getJavascriptInterface("jsBridge") as WebViewJsInterface

    @Test
    fun sendsJsonAndPixelsToTheBridgeAndLinksToTheBrowser() {
        page.postMessage("""{"stroke":1}""")
        page.postMessage("""{"header":"h","pixels":[1,-2,3]}""")
        // An empty openUrl starts no activity.
        page.postMessage("""{"openUrl":""}""")
        assertNull(shadowOf(activity).nextStartedActivity)
        page.postMessage("""{"openUrl":"https://example.com/a"}""")
        // The link appears nowhere in bridge.calls, and the negative pixel passes through
        // unchanged.
        assertEquals(listOf("""onReceiveJsMessage(2, {"stroke":1})""", "onBinaryData(2, h, [1, -2, 3])"), bridge.calls)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/a", intent.dataString)
    }

    @Test
    fun dropsMessagesWithoutABridge() {
        // Replacing the context after show still takes effect, so the bridge is looked up when
        // each message arrives.
        setBridge(null)
        page.postMessage("""{"stroke":1}""")
        assertEquals(listOf<String>(), bridge.calls)
    }
}
