/*
 * Drives a whiteboard module from start to finish under Robolectric, using Robolectric shadows in
 * place of a real page. It installs a recording ExampleBridge, shows an ExampleFragment (whose
 * onCreateView builds the web view) and binds the module. It then loads a page, fires the client's
 * page and error callbacks, posts page messages and a script, and removes the fragment. The bridge
 * is set first because WhiteboardContext.instance is lateinit, so any read of it before setBridge
 * throws.
 */
package us.zoom.whiteboard.example

import android.net.Uri
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.whiteboard.IWhiteboardBridge
import us.zoom.whiteboard.IWhiteboardBridgeProvider
import us.zoom.whiteboard.PostJsMessage
import us.zoom.whiteboard.WebViewBinder
import us.zoom.whiteboard.WebViewJsInterface
import us.zoom.whiteboard.WhiteboardContext
import us.zoom.whiteboard.WhiteboardWebModule

/**
 * The library's example: it plays the app under Robolectric, from the bridge to the torn-down page.
 * Run it with `mvn -B test -Dtest=WhiteboardExample`.
 */
@RunWith(RobolectricTestRunner::class)
class WhiteboardExample {
    @Test
    fun run() {
        val bridge = ExampleBridge()
        setBridge(bridge)
        println("WhiteboardContext.instance set")

        val fragment = ExampleFragment()
        // WebViewBinder reads this argument: WebViewBinderTest expects "board-1" as the init
        // para's instName.
        fragment.arguments = Bundle().apply { putString("inst_name", "board-1") }
        val activity = show(fragment)
        val module = fragment.module
        println("fragment added, view: ${fragment.view}")

        // The true argument takes the tablet path, which creates a bridge handle and fills the
        // init para; with false both stay null, as WebViewBinderTest checks.
        WebViewBinder(module).initAndBind(true)
        println("web view id: ${module.getWebviewId()}")
        println("init para: ${module.safeWebViewWrapper.getInitPara()}")

        val webView = module.safeWebView
        // load sets the language cookie before loading, so the printed cookie is "_zm_lang=en",
        // the value from ExampleBridge.getLanguage.
        module.load(URL)
        println("loaded: ${shadowOf(webView).lastLoadedUrl}, cookie: ${CookieManager.getInstance().getCookie(URL)}")

        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, URL, null)
        // Finishing on URL itself reports onLoadResult(URL, true, 2) to the bridge, as
        // LoadResultTest checks.
        client.onPageFinished(webView, URL)

        val page = shadowOf(webView).getJavascriptInterface("jsBridge") as WebViewJsInterface
        page.postMessage("""{"stroke":[1,2]}""")
        page.postMessage("""{"header":"w=2;h=1","pixels":[255,16777215]}""")
        page.postMessage("""{"openUrl":"https://example.com/help"}""")
        println("started: ${shadowOf(activity).nextStartedActivity}")

        val posts = MutableLiveData<Pair<Int, PostJsMessage>>()
        module.observe(posts)
        // The Pair's first value 2 matches ExampleModule.getWbType, so this script is evaluated;
        // with any other value it is skipped (PostJsTest).
        posts.value = Pair(2, PostJsMessage("drawLine(0, 0, 9, 9)"))
        println("evaluated: ${shadowOf(webView).lastEvaluatedJavascript}")

        // A main-frame error with code -8 shows "30004" in the fail UI and reports a failed
        // onLoadResult, per LoadResultTest.
        client.onReceivedError(webView, request(URL, true), error(-8))

        // Removal runs onDestroyView, which destroys the web view; TeardownAndMemlogTest expects
        // the cookie to read "_zm_lang=" afterwards.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        println("fragment removed, cookie: ${CookieManager.getInstance().getCookie(URL)}")
    }
}

const val URL = "https://whiteboard.example.com/board"

/**
 * The app's native whiteboard: it prints and records each call, and speaks English.
 */
class ExampleBridge : IWhiteboardBridge {
    val calls = ArrayList<String>()

    private fun call(text: String) {
        calls += text
        println("bridge: $text")
    }

    override fun onLoadResult(url: String?, success: Boolean, wbType: Int) = call("onLoadResult($url, $success, $wbType)")

    override fun getLanguage() = "en"

    override fun onReceiveJsMessage(wbType: Int, json: String) = call("onReceiveJsMessage($wbType, $json)")

    override fun onBinaryData(wbType: Int, header: String, pixels: IntArray) =
        call("onBinaryData($wbType, $header, ${pixels.contentToString()})")

    override fun memlog(msg: String) = call("memlog($msg)")
}

/**
 * The app's whiteboard page, of type 2; its fail UI prints and records the code.
 */
open class ExampleModule(fragment: ExampleFragment) : WhiteboardWebModule<ExampleFragment>(fragment) {
    val failCodes = ArrayList<String>()

    override fun getTag() = "ExampleWhiteboard"

    override fun getWbType() = 2

    override fun showLoadFailUI(errorMsg: String) {
        failCodes += errorMsg
        println("fail UI: $errorMsg")
    }

    /**
     * originUrl and the cookie are set before loadUrl, so the cookie is already in the store when
     * the request starts.
     */
    fun load(url: String) {
        originUrl = url
        setLanguageCookie(url)
        safeWebView.loadUrl(url)
    }

    /**
     * Tied to the view lifecycle owner, so it needs a created view (viewLifecycleOwner throws
     * otherwise), and the observer goes away when the view is destroyed.
     */
    fun observe(posts: LiveData<Pair<Int, PostJsMessage>>) = posts.observe(mAttachedFragment.viewLifecycleOwner, mHandlePostJs)
}

/**
 * The app's fragment that hosts [module].
 */
class ExampleFragment : Fragment() {
    /**
     * A var so tests can install a module subclass; it must be set before the fragment is shown,
     * since onCreateView builds this module's view.
     */
    var module = ExampleModule(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
        module.onCreateView(inflater, container, state)

    override fun onDestroyView() {
        super.onDestroyView()
        module.onDestroyView()
    }
}

fun setBridge(bridge: IWhiteboardBridge?) {
    // Each call replaces the shared context. A null bridge makes the provider return null, and
    // PageMessageTest shows that messages are then dropped.
    WhiteboardContext.instance = WhiteboardContext(lazy { IWhiteboardBridgeProvider { bridge } })
}

fun show(fragment: Fragment): FragmentActivity {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity
}

fun request(url: String, mainFrame: Boolean) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

fun error(code: Int) = object : WebResourceError() {
    override fun getErrorCode() = code
    override fun getDescription() = "error $code"
}
