// Stand-in for the app's native memory log (outside code): it writes to the Android log.
package com.zipow.cmmlib

import android.util.Log

object MemLogEx {
    fun memlog(id: String, type: Int, level: Int, msg: String, arg: String) {
        Log.i("MemLogEx", "$id type=$type level=$level $msg$arg")
    }
}
