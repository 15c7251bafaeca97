/*
 * Wraps one script; a null script is skipped, as PostJsTest checks.
 */
package us.zoom.whiteboard

/**
 * A script that the native side posts to a whiteboard page.
 */
class PostJsMessage(private val script: String?) {
    fun getScript() = script
}
