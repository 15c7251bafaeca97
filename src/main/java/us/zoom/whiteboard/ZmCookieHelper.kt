/*
 * Clears a URL's cookies by expiring each one, then flushes the store to persistent storage.
 */
package us.zoom.whiteboard

import android.webkit.CookieManager

/**
 * Sets, clears and flushes web view cookies in the cookie store named by [domain].
 */
class ZmCookieHelper {
    var domain = "Default"

    fun clearCookies(url: String?) {
        val manager = getCookieManager(domain) ?: return
        // For "a=1; b=2", the text before each "=" gives the names a and b, and each is set to
        // "a=; Max-Age=0". With no cookies getCookie gives null, and only the flush runs.
        manager.getCookie(url)?.split(";")?.forEach {
            manager.setCookie(url, it.substringBefore('=').trim() + "=; Max-Age=0")
        }
        flush()
    }

    fun flush() {
        getCookieManager(domain)?.flush()
    }

    object Holder {
        val INSTANCE = ZmCookieHelper()
    }

    companion object {
        fun getCookieManager(domain: String): CookieManager? = CookieManager.getInstance()
    }
}
