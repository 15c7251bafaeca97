/*
 * Checks what WebViewBinder.initAndBind wires together and which values end up in the init
 * parameters. bind shows the fragment once, then binds the given module, so the default module and
 * any replacement share one fragment and its arguments.
 */
package us.zoom.whiteboard

import android.os.Bundle
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import us.zoom.whiteboard.example.*

@RunWith(RobolectricTestRunner::class)
class WebViewBinderTest {
    // setBridge runs inside also, when the property is initialized, before any test body.
    private val fragment = ExampleFragment().also { setBridge(ExampleBridge()) }

    private fun bind(module: ExampleModule = fragment.module, tablet: Boolean = true): ExampleModule {
        if (!fragment.isAdded) show(fragment)
        WebViewBinder(module).initAndBind(tablet)
        return module
    }

    private fun para(module: ExampleModule) = module.safeWebViewWrapper.getInitPara()

    @Test
    fun bindsOneHandleAndAppliesFragmentArguments() {
        fragment.arguments = Bundle().apply { putInt("module_type", 7); putString("inst_name", "board-1") }
        val module = bind()
        val wrapper = module.safeWebViewWrapper
        val handle = wrapper.bridgeHandle!!
        // One handle is registered under its service id, its JNI bridge gets the wrapper's message
        // handler, and the delegate maps that id to the wrapper.
        assertSame(handle, BridgeHandleRegistry.Holder.INSTANCE.handles[handle.serviceId])
        assertTrue(UniteBridgeState.hasActiveHandles)
        assertSame(wrapper.messageHandler, handle.jniBridge.handler)
        assertSame(module.uniteViewModel, wrapper.messageHandler.viewModel)
        assertSame(module.viewModelWrapper, module.uniteViewModel.viewModelWrapper)
        assertSame(wrapper, DelegateHolder.delegate!!.callbacks[handle.serviceId])
        assertTrue(module.viewModelWrapper!!.initParaApplied)
        // The arguments module_type 7 and inst_name "board-1" go into the init parameters.
        assertEquals(7, para(module).unifyWebViewAppType)
        assertEquals("board-1", para(module).instName)
        bind(module)
        // A second bind keeps the first handle rather than making a new one.
        assertSame(handle, wrapper.bridgeHandle)
    }

    @Test
    fun withoutArgumentsTakesModuleValuesAndLeavesEmptyOnesUnset() {
        val para = para(bind())
        // Without arguments, ExampleModule gives app type 13 and, in day mode, theme 1.
        assertEquals(13, para.unifyWebViewAppType)
        assertEquals(1, para.themeMode)
        assertTrue(para.isWindowOpenEnabled && para.enableVerifySourceURL)
        // Getters that return empty strings leave their fields unset.
        assertFalse(para.hasInstName() || para.hasHomeUrl() || para.hasUserAgentSuffix() || para.hasFeatureName())
        val set = para(bind(object : ExampleModule(fragment) {
            override fun getUniteName() = "board-2"
            override fun getHomeUrl() = "https://home"
            override fun getUserAgentStr() = "wb"
            override fun getFeatureName() = "draw"
            override fun getThemeMode() = 3
        }))
        // Non-empty overrides fill all four fields, and the theme override of 3 is kept.
        assertEquals(listOf("board-2", "https://home", "wb", "draw"), listOf(set.instName, set.homeUrl, set.userAgentSuffix, set.featureName))
        assertEquals(3, set.themeMode)
    }

    @Test
    @Config(qualifiers = "night")
    fun followsNightMode() {
        // The night qualifier sets the night bits of uiMode, which WebViewThemeUtil.isDarkMode
        // reads, and the theme becomes 2.
        assertEquals(2, para(bind()).themeMode)
    }

    @Test
    fun phoneAndHostedWrappersGetNoHandle() {
        // On the phone path the message handler is still linked, but there is no handle, no init
        // para and no applied mark.
        val phone = bind(tablet = false)
        assertSame(phone.uniteViewModel, phone.safeWebViewWrapper.messageHandler.viewModel)
        assertNull(phone.safeWebViewWrapper.bridgeHandle)
        assertNull(para(phone))
        assertFalse(phone.viewModelWrapper!!.initParaApplied)
        val hosted = HostedSafeWebViewWrapper()
        val module = ExampleModule(fragment).apply { safeWebViewWrapper = hosted }
        // A hosted wrapper is attached to the module and gets no handle, even on the tablet path.
        bind(module)
        assertSame(module, hosted.host)
        assertNull(hosted.bridgeHandle)
    }
}
