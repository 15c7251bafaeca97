/*
 * Links a module's view model to its web view wrapper and the native bridge, and on tablets also
 * builds and applies the web view init parameters. initAndBind first links the view model and a
 * new view model wrapper to each other through host. On tablets it then attaches a
 * HostedSafeWebViewWrapper to the host, or gives a plain wrapper a new UniteBridgeHandle
 * registered in the shared BridgeHandleRegistry. Next it hands the view model to the wrapper's
 * message handler and registers the wrapper with the shared Delegate under the handle's serviceId.
 * On tablets it finally fills a UnifyWebViewInitPara from fragment arguments and host properties
 * and applies it to the wrapper.
 */
package us.zoom.whiteboard

import com.zipow.cmmlib.MemLogEx

import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.unify.webview.WebViewThemeUtil
import us.zoom.unite.jni.Delegate
import us.zoom.unite.jni.UniteBridgeHandle
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.StringUtil

/**
 * Binds a module's view model and its safe web view wrapper to the native unite bridge.
 */
class WebViewBinder(
    val host: UniteWebModule<*>,
) {
    var bound = false
    var listener: ZmSafeWebView.Listener? = null

    /**
     * Binds the view model to the bridge; when [isTablet] is true it also initializes
     * the bridge handle and applies the init parameters.
     */
    fun initAndBind(isTablet: Boolean) {
        // Create the view model wrapper and attach it to the view model
        val viewModel = host.getUniteViewModel()
        viewModel.businessName = host.unifyHybridBusinessName
        // The wrapper is stored on host first so the next line can read it back from
        // host.viewModelWrapper, leaving host and the view model referring to the same wrapper.
        host.viewModelWrapper = host.buildUniteViewModelWrapper(viewModel)
        viewModel.viewModelWrapper = host.viewModelWrapper

        // Initialize the wrapper's bridge handle
        if (isTablet) {
            val safeWebViewWrapper = host.safeWebViewWrapper
            if (safeWebViewWrapper is HostedSafeWebViewWrapper) {
                safeWebViewWrapper.attach(host)
            } else {
                //Unify hybrid
                safeWebViewWrapper.UnifyHybridLog_i(
                    "UniteSafeWebViewWrapper",
                    "init"
                )
                // A handle is made only when the wrapper has none, so a repeated call on the same
                // wrapper reuses its handle instead of registering a second one.
                if (safeWebViewWrapper.bridgeHandle == null) {
                    val instance = BridgeHandleRegistry.Holder.INSTANCE
                    val handle = UniteBridgeHandle()
                    // The registry is keyed by serviceId, and the active flag is recomputed from
                    // the registry's contents right after this insertion.
                    instance.handles[handle.serviceId] = handle
                    UniteBridgeState.hasActiveHandles = !instance.handles.isEmpty()
                    safeWebViewWrapper.bridgeHandle = handle
                    handle.jniBridge.init(safeWebViewWrapper.messageHandler)
                }
                MemLogEx.memlog(
                    "2Mhkz8r90mx", 1001, 2, "UnifyWebView v1 wrapper init serviceId=",
                    safeWebViewWrapper.bridgeHandle?.serviceId ?: ""
                )
            }
        }

        // Unify hybrid: bindRealUniteBridgeAndDynamicInit
        val w = host.safeWebViewWrapper
        w.UnifyHybridLog_i("UniteSafeWebViewWrapper", "bindRealUniteBridgeAndDynamicInit")
        // This binding happens whether or not isTablet is true.
        w.messageHandler.viewModel = viewModel
        // A wrapper without a handle gets no Delegate callback, for example on a non-tablet call
        // where nothing above created one.
        val boundHandle = w.bridgeHandle
        if (boundHandle != null) {
            // The Delegate is created lazily on first use and shared through DelegateHolder; later
            // calls reuse it and only add callbacks keyed by serviceId.
            if (DelegateHolder.delegate == null) {
                DelegateHolder.delegate = Delegate()
            }
            DelegateHolder.delegate!!.registerCallback(boundHandle.serviceId, w)
        }

        // Build and apply the init parameters
        if (isTablet) {
            val arguments = host.mAttachedFragment.arguments
            val builder = ZmHybridProtos.UnifyWebViewInitPara.newBuilder()
            // Fragment arguments take precedence: module_type falls back to host.moduleType and
            // inst_name to an empty string. Without arguments, the app type is set only for a
            // nonzero moduleType and the instance name only for a non-empty uniteName, so the
            // proto defaults stay otherwise.
            if (arguments != null) {

                val moduleType = arguments.getInt(
                    "module_type",
                    host.moduleType
                )
                builder.setUnifyWebViewAppType(moduleType)
                    .setInstName(
                        arguments.getString("inst_name", "")
                    )

            } else {
                if (host.moduleType != 0) {
                    builder.setUnifyWebViewAppType(host.moduleType)
                }
                if (!StringUtil.isEmptyOrNull(host.uniteName)) {
                    builder.setInstName(
                        host.uniteName
                    )
                }
            }

            host.homeUrl.let {
                if (!StringUtil.isEmptyOrNull(it)) {
                    builder.setHomeUrl(it)
                }
            }

            host.userAgentStr.let {
                if (!StringUtil.isEmptyOrNull(it)) {
                    builder.setUserAgentSuffix(it)
                }
            }

            builder.setEnableVerifySourceURL(true)
            builder.setIsWindowOpenEnabled(host.isWindowOpenEnabled)
            builder.setIsBlankPageDetectionEnabled(host.isBlankPageDetectionEnabled)
            builder.setInMeetingState(host.inMeetingState)

            //themeMode
            var themeMode = host.themeMode
            // A themeMode of 0 is derived here: it becomes 1, or 2 if WebViewThemeUtil reports
            // dark mode for the fragment's context (or the app context when detached). Example: 0
            // on a dark device gives 2; any nonzero value passes through unchanged.
            if (themeMode == 0) {
                themeMode = 1
                if (WebViewThemeUtil.isDarkMode(
                        host.mAttachedFragment.context ?: AppContextHolder.getAppContext()
                    )
                ) {
                    themeMode = 2
                }
            }
            builder.setThemeMode(themeMode)

            host.featureName.let {
                if (!StringUtil.isEmptyOrNull(it)) {
                    builder.setFeatureName(it)
                }
            }

            host.safeWebViewWrapper.applyInitPara(
                builder.build()
            )

            // Runs only after applyInitPara has received the built parameters, and is skipped when
            // host has no view model wrapper.
            host.viewModelWrapper?.onInitParaApplied()
        }
    }
}
