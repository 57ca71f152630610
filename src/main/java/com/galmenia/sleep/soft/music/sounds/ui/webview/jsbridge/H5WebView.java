package com.galmenia.sleep.soft.music.sounds.ui.webview.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the app's own pages: scripts on, and a native object the page's scripts call under
 * the name "android".
 */
public class H5WebView extends WebView {

    private static final String JS_INTERFACE_NAME = "android";

    private boolean pageLoaded;

    public H5WebView(Context context) {
        super(context);
        setup();
    }

    public H5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public H5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @SuppressLint("JavascriptInterface")
    public void addJsInterface(JsInterfaceBase jsInterface) {
        addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
    }

    /**
     * Opens a page, or runs a "javascript:" line in the page shown.
     */
    public void loadPage(String url) {
        if (url != null && url.startsWith("javascript:")) {
            evaluateJavascript(url.substring("javascript:".length()), null);
        } else {
            pageLoaded = false;
            loadUrl(url);
        }
    }

    /**
     * Told by the page's client when a page has finished loading.
     */
    public void onPageFinishedLoad() {
        pageLoaded = true;
    }

    /**
     * Going back is offered only once the page shown has loaded and there is one before it.
     */
    public boolean canGoBackH5() {
        return pageLoaded && canGoBack();
    }

    public void goBackH5() {
        goBack();
    }
}
