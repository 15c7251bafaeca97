/*
 * Builds the module's ZmSafeWebView when the fragment creates its view and destroys it with that
 * view. onCreateView goes through executeBusinessForNavigate to createAndInitWebViewLayout. That
 * method installs the clients from the overridable factories, runs the settings hook, stores the
 * view in the wrapper and starts running postJsData scripts in it. onDestroyView destroys the view
 * and empties the wrapper, so getSafeWebView returns null between views.
 */
package us.zoom.whiteboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

import us.zoom.hybrid.safeweb.core.ZmSafeWebView;

/**
 * A unite module whose view is a ZmSafeWebView, made when the fragment creates its view and
 * destroyed with it. Scripts posted to the view model run in that web view.
 */
public abstract class BaseWebModule<K extends Fragment> extends UniteWebModule<K> {
    protected boolean mAutoResize;

    public BaseWebModule(K fragment) {
        this(fragment, new WebModuleUi());
    }

    public BaseWebModule(K fragment, WebModuleUi ui) {
        super(fragment, ui);
    }

    public void setAutoResize(boolean autoResize) {
        mAutoResize = autoResize;
    }

    public ZmSafeWebView getSafeWebView() {
        return safeWebViewWrapper.getWebView();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        executeBusinessForNavigate();
        return getSafeWebView();
    }

    public void onDestroyView() {
        ZmSafeWebView webView = getSafeWebView();
        if (webView != null) {
            webView.destroy();
            // Clearing the wrapper keeps callers from reaching the destroyed view, and the null
            // check makes a repeated call do nothing.
            safeWebViewWrapper.setWebView(null);
        }
    }

    public void executeBusinessForNavigate() {
        createAndInitWebViewLayout();
    }

    protected void createAndInitWebViewLayout() {
        // requireContext throws unless the fragment is attached, so this runs from onCreateView or
        // later.
        ZmSafeWebView webView = new ZmSafeWebView(mAttachedFragment.requireContext());
        webView.setWebViewClient(getNewWebClient());
        webView.setWebChromeClient(createJsClient());
        initWebSettingsPreNavigate(webView);
        safeWebViewWrapper.setWebView(webView);
        getUniteViewModel().getPostJsData().observe(mAttachedFragment.getViewLifecycleOwner(),
                script -> webView.evaluateJavascript(script, null));
    }

    protected void initWebSettingsPreNavigate(ZmSafeWebView safeWebView) {
    }

    protected WebChromeClient createJsClient() {
        return new WebChromeClient();
    }

    protected BaseWebViewClient getNewWebClient() {
        return new ModuleWebClient(this, mUi);
    }
}
