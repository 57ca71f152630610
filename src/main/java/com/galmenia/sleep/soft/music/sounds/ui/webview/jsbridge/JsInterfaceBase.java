package com.galmenia.sleep.soft.music.sounds.ui.webview.jsbridge;

/**
 * Base of the objects whose @JavascriptInterface methods a page in a BridgeWebView may call.
 */
public abstract class JsInterfaceBase {
}
