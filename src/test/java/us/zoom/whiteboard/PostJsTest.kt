/*
 * Checks that a script posted through ExampleModule.observe runs only when the Pair's first value
 * equals the module's wbType of 2 and the script is not null.
 */
package us.zoom.whiteboard

import android.util.Pair
import androidx.lifecycle.MutableLiveData
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.whiteboard.example.*

@RunWith(RobolectricTestRunner::class)
class PostJsTest {
    @Test
    fun runsOnlyScriptsOfTheModuleType() {
        setBridge(ExampleBridge())
        val fragment = ExampleFragment()
        show(fragment)
        val posts = MutableLiveData<Pair<Int, PostJsMessage>>()
        fragment.module.observe(posts)
        val page = shadowOf(fragment.module.safeWebView)
        posts.value = Pair(3, PostJsMessage("other()"))
        posts.value = Pair(2, PostJsMessage(null))
        // Neither the type-3 script nor the null one reaches evaluateJavascript.
        assertNull(page.lastEvaluatedJavascript)
        posts.value = Pair(2, PostJsMessage("draw()"))
        assertEquals("draw()", page.lastEvaluatedJavascript)
    }
}
