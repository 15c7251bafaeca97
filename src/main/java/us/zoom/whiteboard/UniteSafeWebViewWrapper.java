/*
 * Bundles the web view state that BaseWebModule and WebViewBinder share. The web view is set when
 * the view is created and cleared when it is destroyed. The bridge handle and init parameters stay
 * null on the phone path and are set on the tablet path, and the message handler exists for the
 * wrapper's whole life.
 */
package us.zoom.whiteboard;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.unite.jni.UniteBridgeHandle;
import us.zoom.video_sdk.Logger;

/**
 * Holds a module's web view with its unite bridge handle, message handler and init parameters.
 */
public class UniteSafeWebViewWrapper {
    public UniteBridgeHandle bridgeHandle;
    public final UniteMessageHandler messageHandler = new UniteMessageHandler();
    private ZmSafeWebView webView;
    private ZmHybridProtos.UnifyWebViewInitPara initPara;

    public ZmSafeWebView getWebView() {
        return webView;
    }

    public void setWebView(ZmSafeWebView webView) {
        this.webView = webView;
    }

    public void UnifyHybridLog_i(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public void applyInitPara(ZmHybridProtos.UnifyWebViewInitPara initPara) {
        this.initPara = initPara;
    }

    public ZmHybridProtos.UnifyWebViewInitPara getInitPara() {
        return initPara;
    }
}
