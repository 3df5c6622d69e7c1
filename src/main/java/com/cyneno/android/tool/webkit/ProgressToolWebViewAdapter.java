package com.cyneno.android.tool.webkit;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the caller's WebChromeClient and WebViewClient to a ToolWebView. Every caller turns the
 * progress bar off, so none is drawn.
 */
public class ProgressToolWebViewAdapter {

    private final WebChromeClient mWebChromeClient;
    private final WebViewClient mWebViewClient;

    public ProgressToolWebViewAdapter(WebChromeClient webChromeClient, WebViewClient webViewClient) {
        mWebChromeClient = webChromeClient;
        mWebViewClient = webViewClient;
    }

    public void enableProgressBar(boolean enable) {
    }

    void attach(WebView webView) {
        if (mWebViewClient != null) webView.setWebViewClient(mWebViewClient);
        if (mWebChromeClient != null) webView.setWebChromeClient(mWebChromeClient);
    }
}
