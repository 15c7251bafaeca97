/*
 * Serves as the base class for whiteboard web modules that load a page in a safe web view, forward
 * JS messages and binary data to a native bridge, and report load success or failure. Subclasses
 * supply the tag, the whiteboard type and the failure UI; the type filters posted scripts and is
 * passed on every bridge call. Each navigation clears the error flag, builds the layout and
 * installs a WhiteboardParseManager whose callback is bound to this module and which backs the web
 * view's JS interface. The nested WebClient turns main-frame HTTP, resource, timeout and
 * render-process errors into handleLoadFail codes, which set haveLoadError; onPageFinished reports
 * success only for a real page with no error since the last finish. Destroying the view cancels
 * pending handler work, clears cookies for originUrl and releases the parser.
 */
package us.zoom.whiteboard

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.video_sdk.BrowserUtil
import us.zoom.video_sdk.ExceptionReporter
import us.zoom.video_sdk.Logger
import us.zoom.video_sdk.StringUtil

abstract class WhiteboardWebModule<K : Fragment> : BaseWebModule<K> {
    protected var mProvider: ViewModelProvider? = null
    protected var originUrl: String? = null
    /**
     * Receives pairs of whiteboard type and message; only pairs whose first equals getWbType() are
     * forwarded, and a null script is dropped.
     */
    protected val mHandlePostJs = Observer { postJs: Pair<Int, PostJsMessage> ->
        if (postJs.first == getWbType()) {
            val script = postJs.second.getScript()
            if (script != null) {
                uniteViewModel.postJsData.setValue(script)
            }
        }
    }
    /**
     * Main-looper handler; onDestroyView removes all its callbacks and messages so nothing posted
     * here runs after the view is gone.
     */
    protected val mHandler = Handler(Looper.getMainLooper())
    protected var mParseManager: WhiteboardParseManager? = null
    /**
     * Set by handleLoadFail and cleared at navigation start and at the end of each onPageFinished,
     * it suppresses the success report for a page that finishes after an error.
     */
    protected var haveLoadError = false

    constructor(fragment: K) : super(fragment) {
        setAutoResize(true)
    }

    constructor(fragment: K, ui: WebModuleUi) : super(fragment, ui) {
        setAutoResize(true)
    }

    open fun getWebviewId(): String {
        val h = safeWebViewWrapper.bridgeHandle
        // Returns an empty string until a bridge handle is assigned, so callers always get a
        // non-null id.
        return if (h == null) "" else h.serviceId
    }

    private fun initParser() {
        val parseManager = WhiteboardParseManager(getWbType())
        mParseManager = parseManager
        parseManager.setParseCallback(ParseCallback(this))
        // The JS interface is set only if the wrapper already has a web view; with none, the
        // parser is still created and stored but not attached to any page.
        val w = safeWebViewWrapper.getWebView()
        if (w != null) {
            // Holder object exposed to the page through the JS bridge
            val jsMethods = object {}
            WhiteboardContext.instance.bridgeProvider.value.getBridge()
            w.setJsInterface(WebViewJsInterface(WebViewJsBridge(w, jsMethods, parseManager)))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View? {
        // The provider is scoped to the activity and stays null when the fragment is not attached
        // to one.
        return super.onCreateView(inflater, parent, state).also {
            val activity = mAttachedFragment.activity
            if (activity != null) {
                mProvider = ViewModelProvider(activity)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
        // Cookies are cleared only when a page URL was recorded, under the same Default domain
        // that setLanguageCookie writes to.
        if (!StringUtil.isEmptyOrNull(originUrl)) {
            val cookieHelper = ZmCookieHelper.Holder.INSTANCE
            cookieHelper.domain = "Default"
            cookieHelper.clearCookies(originUrl)
        }
        mParseManager?.release()
    }

    /**
     * Codes reaching here: 30001 from onRenderProcessGone, 30002 from main-frame HTTP or resource
     * errors, and 30004 from a timeout; only 30001 triggers recover(). It always returns true,
     * which onRenderProcessGone hands back to the WebView to say the lost renderer was handled.
     */
    open fun handleLoadFail(errorMsg: String): Boolean {
        val webView = safeWebViewWrapper.getWebView()
        // Render process gone: recover the web view
        if ("30001" == errorMsg && webView != null) {
            webView.recover()
        }

        haveLoadError = true

        showLoadFailUI(errorMsg)
        // Reports failure for originUrl; nothing is sent when no bridge is available.
        WhiteboardContext.instance.bridgeProvider.value.getBridge()?.onLoadResult(originUrl, false, getWbType())
        return true
    }

    open fun setLanguageCookie(aurl: String) {
        val cookieHelper = ZmCookieHelper.Holder.INSTANCE
        cookieHelper.domain = "Default"
        val sb = StringBuilder("_zm_lang=")
        val bridge = WhiteboardContext.instance.bridgeProvider.value.getBridge()
        // The cookie text is _zm_lang= plus the bridge language and a semicolon, for example en
        // gives _zm_lang=en; and a missing bridge gives _zm_lang=;.
        val cookie = sb.append(if (bridge != null) bridge.getLanguage() else "").append(";").toString()
        val setter = ZmCookieHelper.getCookieManager(cookieHelper.domain)
        // The cookie is set only when a cookie manager exists for the domain, while flush below
        // runs either way.
        if (setter != null) {
            setter.setAcceptCookie(true)
            setter.setCookie(aurl, cookie)
        }
        cookieHelper.domain = "Default"
        cookieHelper.flush()
    }

    internal fun callToJniOnReceiveJSMessage(json: String) {
        WhiteboardContext.instance.bridgeProvider.value.getBridge()?.onReceiveJsMessage(getWbType(), json)
    }

    internal fun callToJniOnBinaryData(header: String, pixels: IntArray) {
        WhiteboardContext.instance.bridgeProvider.value.getBridge()?.onBinaryData(getWbType(), header, pixels)
    }

    internal fun openLinkInBrowser(url: String) {
        if (!StringUtil.isEmptyOrNull(url)) {
            val activity = mAttachedFragment.activity
            if (activity != null) {
                if (!BrowserUtil.openUrl(activity, url, true)) {
                    Logger.log(getTag(), "openLinkInBrowser openURL fail")
                    return
                }
                Logger.log(getTag(), "openLinkInBrowser openURL %s", url)
            }
        }
    }

    abstract fun getTag(): String
    abstract fun getWbType() : Int
    abstract fun showLoadFailUI(errorMsg: String)

    open fun wbMemlog(msg: String, vararg args: Any?) {
        try {
            // A format string that does not match its arguments throws here, so that call logs
            // nothing and the exception goes to ExceptionReporter instead of the caller.
            val format = String.format(msg, *args)
            Logger.log(getTag(), "memlog=$format")
            val bridgeProvider = WhiteboardContext.instance.bridgeProvider.value
            val memlogTag = "inmeetwb: $format"
            // The bridge copy is prefixed with inmeetwb: so it can be told apart in the shared
            // memlog.
            bridgeProvider.getBridge()?.memlog(memlogTag)
        } catch (e: Exception) {
            ExceptionReporter.report(e)
        }
    }

    override fun executeBusinessForNavigate() {
        Logger.log(getTag(), "executeBusinessForNavigate")
        // Clearing the flag first lets the new load report success; the layout is built before
        // initParser looks for the web view.
        haveLoadError = false
        createAndInitWebViewLayout()
        initParser()
    }

    override fun initWebSettingsPreNavigate(safeWebView: ZmSafeWebView) {
        super.initWebSettingsPreNavigate(safeWebView)
        val webSettings = safeWebView.settings
        webSettings.setJavaScriptEnabled(true)
        // Text zoom 100 keeps the page at its own font size regardless of the system font scale.
        webSettings.setTextZoom(100)
    }

    override fun createJsClient(): WebJsClient {
        val builder = WebJsClient.Builder()
        builder.webViewWrapper = safeWebViewWrapper
        builder.fragment = mAttachedFragment

        return WebJsClient(builder)
    }

    override fun isWindowOpenEnabled() = true

    override fun getNewWebClient(): BaseWebViewClient {
        return WebClient(this, mUi)
    }

    open class WebClient(webModule: WhiteboardWebModule<*>, ui: WebModuleUi) : UniteWebModule.ModuleWebClient(webModule, ui) {

        final override fun processHttpError(webView: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            val webModule = mModule as? WhiteboardWebModule<*> ?: return
            // Only main-frame failures count, so a failing subresource never shows the failure UI.
            if (request.isForMainFrame) {
                webModule.wbMemlog(
                    "processHttpError url : %s,errorCode=%s, errorMsg=%s", webModule.originUrl,
                    errorResponse.statusCode, errorResponse.reasonPhrase
                )
                webModule.handleLoadFail("30002")
            }
        }

        final override fun processSslError(webView: WebView, handler: SslErrorHandler, error: SslError) {
            val webModule = mModule as? WhiteboardWebModule<*> ?: return
            webModule.wbMemlog("processSslError error : %s", error.toString())
        }

        final override fun onRenderProcessGone(
            view: WebView,
            detail: RenderProcessGoneDetail
        ): Boolean {
            // For a module that is not a WhiteboardWebModule, the base class decides the return
            // value.
            val webModule = mModule as? WhiteboardWebModule<*> ?: return super.onRenderProcessGone(view, detail)
            webModule.wbMemlog("onRenderProcessGone mMeetWebWbType=%d isCrash=%s", webModule.getWbType(), detail.didCrash())
            return webModule.handleLoadFail("30001")
        }

        final override fun processResourceError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            val webModule = mModule as? WhiteboardWebModule<*> ?: return
            if (request.isForMainFrame) {
                // -8: the request timed out
                if (error.errorCode == -8) {
                    webModule.wbMemlog(
                        "load timeout mMeetWebWbType=%s url=%s",
                        webModule.getWbType(),
                        webModule.originUrl
                    )
                    webModule.handleLoadFail("30004")
                } else {
                    webModule.wbMemlog(
                        "processResourceError url : %s, errorCode=%s, errorMsg=%s",
                        webModule.originUrl,
                        error.errorCode,
                        error.description
                    )
                    webModule.handleLoadFail("30002")
                }
            }
        }

        final override fun onPageFinished(webView: WebView, url: String?) {
            mDelegate.onPageFinished(webView, url)

            val webModule = mModule as? WhiteboardWebModule<*> ?: return

            // Empty URLs and about:blank are not real pages, so a blank finish never reports
            // success. Example: an error followed by a blank finish reports nothing and clears the
            // flag, and the next real finish then reports success.
            val isRealPage = !StringUtil.isEmptyOrNull(url) && !StringUtil.isSameString("about:blank", url)
            //Already navigate to real page, can clear the load fail flag.
            if (!webModule.haveLoadError && isRealPage) {
                WhiteboardContext.instance.bridgeProvider.value.getBridge()
                    ?.onLoadResult(webModule.originUrl, true, webModule.getWbType())
            }
            // Cleared on every finish, even a blank one, so an error suppresses only the next
            // onPageFinished report.
            webModule.haveLoadError = false
            webModule.wbMemlog(
                "onPageFinished mMeetWebWbType=%s url=%s",
                webModule.getWbType(),
                url
            )
        }

        final override fun onPageStart(webView: WebView, url: String?, bitmap: Bitmap?) {
            mDelegate.onPageStart(webView, url, bitmap)
            val safeWebView = mModule.safeWebView
            if (safeWebView != null) {
                // Marks the safe web view as not loaded at the start of every page load, when one
                // exists.
                WebViewLoadState.setPageLoaded(safeWebView, false)
            }
        }
    }

    override fun getModuleType() : Int {
        return 13
    }

    companion object {
        protected const val HEADER_KEY_CLUSTER_NAME = "clusterName"
        protected const val HEADER_KEY_IS_TABLET = "deviceName"
        protected const val HEADER_KEY_IS_NATIVE_INMEETING = "is-native-inmeeting"
        protected const val HEADER_KEY_INSTANCE_ID = "web-view-instance-id"
    }
}
