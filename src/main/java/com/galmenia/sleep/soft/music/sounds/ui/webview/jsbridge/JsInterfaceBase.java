package com.galmenia.sleep.soft.music.sounds.ui.webview.jsbridge;

/**
 * Base of the objects whose @JavascriptInterface methods a page in an H5WebView may call.
 */
public abstract class JsInterfaceBase {
}
