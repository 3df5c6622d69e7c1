package com.cyneno.android.tool.webkit;

import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * Hands the caller's WebChromeClient and WebViewClient to a ToolWebView. With the progress bar
 * enabled (the default) a thin bar at the top of the page shows the load progress and hides at
 * 100%; the chrome client then passes console messages, titles and progress on to the caller's.
 */
public class ProgressToolWebViewAdapter {

    private final WebChromeClient mWebChromeClient;
    private final WebViewClient mWebViewClient;
    private boolean mProgressBarEnabled = true;

    public ProgressToolWebViewAdapter(WebChromeClient webChromeClient, WebViewClient webViewClient) {
        mWebChromeClient = webChromeClient;
        mWebViewClient = webViewClient;
    }

    public void enableProgressBar(boolean enable) {
        mProgressBarEnabled = enable;
    }

    void attach(WebView webView) {
        if (mWebViewClient != null) webView.setWebViewClient(mWebViewClient);
        if (!mProgressBarEnabled) {
            if (mWebChromeClient != null) webView.setWebChromeClient(mWebChromeClient);
            return;
        }
        final ProgressBar progressBar = new ProgressBar(webView.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        webView.addView(progressBar, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? ViewGroup.VISIBLE : ViewGroup.GONE);
                if (mWebChromeClient != null) mWebChromeClient.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return mWebChromeClient != null ? mWebChromeClient.onConsoleMessage(consoleMessage)
                        : super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mWebChromeClient != null) mWebChromeClient.onReceivedTitle(view, title);
            }
        });
    }
}
