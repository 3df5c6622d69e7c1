/*
 * Shows a web page inside the title frame's body and links it to an IWebViewProtocolPresenter. The
 * constructor creates and registers the presenter, so it exists before any view callback runs.
 * Creating the body builds a ToolWebView, attaches an inner WebViewClient that passes URL
 * overrides, errors and finished pages to the presenter, then applies the WebSettings. loadUrl
 * sends http addresses straight to the WebView and routes everything else through loadMyFile,
 * which turns a path into a file URL. callJavaScript runs script in a way that depends on the API
 * level.
 */
package com.garvora.androidhybridprotocol.mvp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.HttpUtils;
import com.cyneno.android.tool.utils.ViewUtils;
import com.cyneno.android.tool.webkit.ProgressToolWebViewAdapter;
import com.cyneno.android.tool.webkit.ToolWebView;
import com.garvora.android.tool.logviewer.xlog.XLog;
import com.garvora.androidhybridprotocol.mvp.HybridProtocol;
import com.garvora.androidhybridprotocol.mvp.presenter.IWebViewProtocolPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.WebViewProtocolPresenter;

public class WebViewProtocolFragment extends TitleProtocolFragment {
    protected IWebViewProtocolPresenter iWebViewProtocolPresenter;

    public WebViewProtocolFragment() {
        super();
        // Runs inside the constructor, so an overriding onInitialPresenter executes before any
        // subclass field initializers have run.
        iWebViewProtocolPresenter = onInitialPresenter();
        setProtocolViewPresenter(iWebViewProtocolPresenter);
    }

    @Override
    protected IWebViewProtocolPresenter onInitialPresenter() {
        return new WebViewProtocolPresenter(this);
    }

    private WebView webView;

    /**
     * The presenter callbacks below depend on ProtocolWebViewClient being attached here through
     * the adapter, so an override that builds its WebView differently also drops those callbacks
     * unless it attaches that client itself.
     */
    protected WebView onWebViewProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ToolWebView myWebView = new ToolWebView(container.getContext());
        myWebView.clearCache(true);
        myWebView.setLayoutParams(ViewUtils.getLayoutParams(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myWebView.setBackgroundColor(Color.WHITE);
        ProgressToolWebViewAdapter myWebViewAdapter = new ProgressToolWebViewAdapter(null, new ProtocolWebViewClient());
        myWebViewAdapter.enableProgressBar(false);
        myWebView.setAdapter(myWebViewAdapter);
        return myWebView;
    }


    @Override
    protected View onCreateBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // webView must be assigned before onInitialWebView runs, because that method reads the
        // field rather than taking a parameter.
        webView = onWebViewProtocolCreateView(inflater, container, savedInstanceState);
        onInitialWebView(container.getContext());
        return webView;
    }

    /**
     * callJavaScript needs JavaScript enabled. The app cache is off and the cache mode is
     * LOAD_NO_CACHE, so every load comes from the network instead of stored copies.
     */
    protected void onInitialWebView(Context context) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        // setAllowUniversalAccessFromFileURLs first exists in API 16, so the guard keeps older
        // devices from calling a missing method.
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    protected WebView getWebView() {
        return webView;
    }


    @Override
    public boolean popView() {
        WebView myWebView = getWebView();
        if (myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean loadUrl(String url) {
        // Strings that HttpUtils accepts as http go straight to the WebView, and any other string
        // is treated as a file path. The result is true in both cases.
        if (HttpUtils.isHttpConnection(url)) {
            getWebView().loadUrl(url);
        } else {
            loadMyFile(url);
        }
        return true;
    }

    protected void loadMyFile(String fileRelativePath) {
        Log.e("loadMyFile = " + fileRelativePath);
        if (fileRelativePath.startsWith("/")) {
            String hybridHtmlFolder = getHybridHtmlFolder();
            if (!TextUtils.isEmpty(hybridHtmlFolder)) {
                Log.e("loadMyFile = " + fileRelativePath);
                String url = "file://" + hybridHtmlFolder + "/" + fileRelativePath;
                Log.e("url = " + url);
                getWebView().loadUrl(url);
            }
        } else {
            //从assets 下加载 html
            Log.e("load from assets = " + fileRelativePath);
            String url = "file:///android_asset/" + fileRelativePath;
            Log.e("url = " + url);
            getWebView().loadUrl(url);
        }
    }


    protected String getHybridHtmlFolder() {
        return HybridProtocol.getHybridHtmlFolder();
    }

    @Override
    public boolean callJavaScript(String methodName) {
        Log.e("callJavaScript = " + methodName);
        XLog.e("Hybrid", "callJavaScript = " + methodName);

        WebView myWebView = getWebView();
        // Below API 21 the string goes through loadUrl, where it runs as script only if it is a
        // javascript: URL. From API 21 on it is evaluated directly and its result is discarded,
        // since there is no callback.
        if (Build.VERSION.SDK_INT < 21) {
            myWebView.loadUrl(methodName);
        } else {
            myWebView.evaluateJavascript(methodName, null);
        }
        return true;
    }

    /**
     * Passes WebView events on to the subclass hooks and to the presenter, which is read from the
     * outer fragment's field.
     */
    private class ProtocolWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return iWebViewProtocolPresenter.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onReceivedError(WebView _webView, int errorCode, String description, String failingUrl) {
            // The fragment's own hook always runs first. If the presenter then returns true, the
            // default WebViewClient handling is skipped.
            WebViewProtocolFragment.this.onReceivedError(_webView, errorCode, description, failingUrl);
            if (iWebViewProtocolPresenter.onReceivedError(_webView, errorCode, description, failingUrl))
                return;
            super.onReceivedError(_webView, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The subclass hook runs before the default handling.
            onPageStart(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("web view des = " + view.getContentDescription());
            // A finished page is reported only to the presenter; the default onPageFinished is not
            // called.
            iWebViewProtocolPresenter.onPageFinished(view, url);
        }

    }

    /**
     * Empty hooks that subclasses override to react to page starts and load errors.
     */
    protected void onPageStart(WebView view, String newUrl, Bitmap favicon) {

    }

    protected void onReceivedError(WebView _webView, int errorCode, String description, String failingUrl) {

    }


}
