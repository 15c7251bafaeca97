/*
 * Process-wide state that WebViewBinder fills on binding: handles by service id, an active-handle
 * flag and the callback delegate (see WebViewBinderTest).
 */
package us.zoom.whiteboard

import us.zoom.unite.jni.Delegate
import us.zoom.unite.jni.UniteBridgeHandle

/**
 * Every bridge handle that WebViewBinder created, by service id.
 */
class BridgeHandleRegistry {
    val handles = HashMap<String, UniteBridgeHandle>()

    object Holder {
        val INSTANCE = BridgeHandleRegistry()
    }
}

object UniteBridgeState {
    var hasActiveHandles = false
}

object DelegateHolder {
    var delegate: Delegate? = null
}
