// Stand-in for the unify web view SDK's theme helper (outside code).
package us.zoom.unify.webview

import android.content.Context
import android.content.res.Configuration

object WebViewThemeUtil {
    fun isDarkMode(context: Context) =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
