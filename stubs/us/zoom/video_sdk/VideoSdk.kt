// Stand-ins for the app's utility SDK (outside code): app context, strings, log, error reports
// and the browser.
package us.zoom.video_sdk

import android.app.ActivityThread
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object AppContextHolder {
    fun getAppContext(): Context = ActivityThread.currentApplication()
}

object StringUtil {
    fun isEmptyOrNull(s: String?) = s.isNullOrEmpty()

    fun isSameString(a: String?, b: String?) = a == b
}

object Logger {
    @JvmStatic
    fun log(tag: String, msg: String, vararg args: Any?) {
        Log.i(tag, if (args.isEmpty()) msg else String.format(msg, *args))
    }
}

object ExceptionReporter {
    fun report(e: Throwable) {
        Log.e("ExceptionReporter", "reported", e)
    }
}

object BrowserUtil {
    fun openUrl(context: Context, url: String, newTask: Boolean): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
