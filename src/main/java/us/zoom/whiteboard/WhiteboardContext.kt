/*
 * The app sets instance to reach the native bridge; the provider is Lazy, so it is built on first
 * use and then kept.
 */
package us.zoom.whiteboard

/**
 * Where whiteboard modules find the native whiteboard bridge; the app sets [instance].
 */
class WhiteboardContext(val bridgeProvider: Lazy<IWhiteboardBridgeProvider>) {
    companion object {
        /**
         * lateinit: any read before the first assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: WhiteboardContext
    }
}

fun interface IWhiteboardBridgeProvider {
    fun getBridge(): IWhiteboardBridge?
}

/**
 * The native whiteboard, as the app hands it in.
 */
interface IWhiteboardBridge {
    fun onLoadResult(url: String?, success: Boolean, wbType: Int)
    fun getLanguage(): String
    fun onReceiveJsMessage(wbType: Int, json: String)
    fun onBinaryData(wbType: Int, header: String, pixels: IntArray)
    fun memlog(msg: String)
}
