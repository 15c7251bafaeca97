/*
 * Default page callbacks: start does nothing, and finish marks the web view as loaded in
 * WebViewLoadState.
 */
package us.zoom.whiteboard;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The module's UI side of page loading.
 */
public class WebModuleUi {
    public void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
        WebViewLoadState.setPageLoaded(view, true);
    }
}
