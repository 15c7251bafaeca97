/*
 * Routes WebViewClient's page-start callback and its three error callbacks to public hooks with
 * empty bodies, so subclasses such as ModuleWebClient override only the hooks. onPageFinished is
 * not routed and is overridden directly.
 */
package us.zoom.whiteboard;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the web view's start and error callbacks to hooks that subclasses override.
 */
public class BaseWebViewClient extends WebViewClient {
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        onPageStart(view, url, favicon);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // The platform calls this for HTTP status codes of 400 or more on any resource, so a hook
        // must check the frame itself.
        processHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        processSslError(view, handler, error);
        // The platform default runs after the hook, and WebViewClient's default cancels the load.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        processResourceError(view, request, error);
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    public void processHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    public void processSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    public void processResourceError(WebView view, WebResourceRequest request, WebResourceError error) {
    }
}
