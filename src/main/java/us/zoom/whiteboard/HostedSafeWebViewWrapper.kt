/*
 * Records the module it is attached to; WebViewBinderTest expects binding to set host and leave
 * bridgeHandle null.
 */
package us.zoom.whiteboard

/**
 * A wrapper whose host module owns the bridge: WebViewBinder attaches it instead of creating a
 * bridge handle.
 */
class HostedSafeWebViewWrapper : UniteSafeWebViewWrapper() {
    var host: UniteWebModule<*>? = null
        private set

    fun attach(host: UniteWebModule<*>) {
        this.host = host
    }
}
