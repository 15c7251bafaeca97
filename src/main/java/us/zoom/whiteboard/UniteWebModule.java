/*
 * Base of the module hierarchy: it holds the fragment, the UI callbacks and the wrapper. It gives
 * defaults (zero, false, empty string) for the values WebViewBinder puts in the init parameters.
 * WebViewBinderTest shows that empty strings leave their parameter unset, so only a getter
 * overridden with a non-empty value fills its field. ModuleWebClient passes page start and finish
 * to the WebModuleUi.
 */
package us.zoom.whiteboard;

import android.graphics.Bitmap;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * A web module hosted by a fragment: its safe web view wrapper, its view model and the values
 * that WebViewBinder sends to the unite bridge. Subclasses override the values they use.
 */
public abstract class UniteWebModule<K extends Fragment> {
    public K mAttachedFragment;
    public WebModuleUi mUi;
    /**
     * Not final: a HostedSafeWebViewWrapper can be put here before binding, as WebViewBinderTest
     * does.
     */
    public UniteSafeWebViewWrapper safeWebViewWrapper = new UniteSafeWebViewWrapper();
    public UniteViewModelWrapper viewModelWrapper;

    protected UniteWebModule(K fragment, WebModuleUi ui) {
        mAttachedFragment = fragment;
        mUi = ui;
    }

    public UniteViewModel getUniteViewModel() {
        // The provider is scoped to the fragment, so every call gets the same view model while the
        // fragment lives; it throws if the fragment is detached.
        return new ViewModelProvider(mAttachedFragment).get(UniteViewModel.class);
    }

    public UniteViewModelWrapper buildUniteViewModelWrapper(UniteViewModel viewModel) {
        return new UniteViewModelWrapper(viewModel);
    }

    public String getUnifyHybridBusinessName() {
        // Defaults to getUniteName, so overriding that one changes both.
        return getUniteName();
    }

    public int getModuleType() {
        return 0;
    }

    public String getUniteName() {
        return "";
    }

    public String getHomeUrl() {
        return "";
    }

    public String getUserAgentStr() {
        return "";
    }

    public String getFeatureName() {
        return "";
    }

    public boolean isWindowOpenEnabled() {
        return false;
    }

    public boolean isBlankPageDetectionEnabled() {
        return false;
    }

    public int getInMeetingState() {
        return 0;
    }

    public int getThemeMode() {
        return 0;
    }

    /**
     * Hands page start and finish to the module's UI.
     */
    public static class ModuleWebClient extends BaseWebViewClient {
        protected final BaseWebModule<?> mModule;
        protected final WebModuleUi mDelegate;

        public ModuleWebClient(BaseWebModule<?> module, WebModuleUi ui) {
            mModule = module;
            mDelegate = ui;
        }

        @Override
        public void onPageStart(WebView webView, String url, Bitmap favicon) {
            mDelegate.onPageStart(webView, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            mDelegate.onPageFinished(webView, url);
        }
    }
}
