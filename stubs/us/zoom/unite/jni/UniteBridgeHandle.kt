// Stand-in for the native unite bridge (outside code): handles get unique service ids, and the
// bridge and the delegate keep what they are given, as the native side would.
package us.zoom.unite.jni

import java.util.UUID

class UniteBridgeHandle {
    val serviceId: String = UUID.randomUUID().toString()
    val jniBridge = JniBridge()

    class JniBridge {
        var handler: Any? = null
            private set

        fun init(handler: Any) {
            this.handler = handler
        }
    }
}

class Delegate {
    val callbacks = HashMap<String, Any>()

    fun registerCallback(serviceId: String, callback: Any) {
        callbacks[serviceId] = callback
    }
}
