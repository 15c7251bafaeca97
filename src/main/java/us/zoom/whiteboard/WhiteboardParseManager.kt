/*
 * Messages come in from WebViewJsBridge, are sorted here and go on through ParseCallback to the
 * module. TeardownAndMemlogTest expects nothing to be delivered once the fragment is removed.
 */
package us.zoom.whiteboard

import org.json.JSONObject

/**
 * Sorts a page message, a JSON object, for its callback: one with "openUrl" is a link, one with
 * "header" and a "pixels" int array is binary data, and any other goes on as JSON. After
 * [release], messages are dropped.
 */
class WhiteboardParseManager(val wbType: Int) {
    private var callback: ParseCallback? = null

    fun setParseCallback(callback: ParseCallback) {
        this.callback = callback
    }

    fun parse(message: String) {
        // The callback is read once into a local. When it is null (never set, or released), parse
        // returns before parsing, so even malformed text is ignored then.
        val callback = callback ?: return
        // JSONObject throws JSONException for text that is not a JSON object, and nothing here
        // catches it.
        val json = JSONObject(message)
        val pixels = json.optJSONArray("pixels")
        // openUrl is checked first, so {"openUrl":"u","header":"h","pixels":[1]} counts as a link.
        if (json.has("openUrl")) {
            callback.onOpenUrl(json.getString("openUrl"))
        } else if (pixels != null && json.has("header")) {
            // Each element goes through getInt, so [1,-2,3] becomes the IntArray 1, -2, 3.
            callback.onBinaryData(json.getString("header"), IntArray(pixels.length()) { pixels.getInt(it) })
        } else {
            // The original text is passed on, not re-serialized JSON.
            callback.onJsonMessage(message)
        }
    }

    fun release() {
        callback = null
    }
}

/**
 * Hands parsed page messages to the module, which sends them to the bridge or the browser.
 */
class ParseCallback(private val module: WhiteboardWebModule<*>) {
    fun onJsonMessage(json: String) = module.callToJniOnReceiveJSMessage(json)

    fun onBinaryData(header: String, pixels: IntArray) = module.callToJniOnBinaryData(header, pixels)

    fun onOpenUrl(url: String) = module.openLinkInBrowser(url)
}
