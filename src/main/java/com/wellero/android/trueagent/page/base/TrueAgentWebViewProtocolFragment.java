/*
 * Titled protocol fragment whose body is a web view that exchanges protocols with a web view
 * presenter. The presenter is created and registered in the constructor, before any view exists.
 * onCreateBodyView then builds the web view and applies its settings. Its chrome and view clients
 * pass URLs, console messages, titles and errors to that presenter. HTTP URLs load directly and
 * other URLs load from the hybrid HTML folder; script runs by API level, and back walks the web
 * view history.
 */
package com.wellero.android.trueagent.page.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.HttpUtils;
import com.cyneno.android.tool.utils.ViewUtils;
import com.cyneno.android.tool.webkit.ProgressToolWebViewAdapter;
import com.cyneno.android.tool.webkit.ToolWebView;
import com.garvora.android.tool.logviewer.xlog.XLog;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.presenter.IWebViewProtocolPresenter;
import com.wellero.android.dialog.ToolAlertDialog;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.TrueAgentApplication;

public class TrueAgentWebViewProtocolFragment extends TitleProtocolFragment {
    /**
     * Held with the web view presenter type because the inner clients call its web view methods;
     * subclasses swap it by overriding onInitialPresenter.
     */
    protected IWebViewProtocolPresenter mWebViewProtocolPresenter;
    /**
     * Cleared on the first page start, so focus is requested only once per fragment.
     */
    private boolean mIsFirstPageLoad = true;
    private WebView mWebView;

    /**
     * onInitialPresenter runs during construction, so an override must not depend on subclass
     * fields that are assigned later in their own constructors.
     */
    public TrueAgentWebViewProtocolFragment() {
        mWebViewProtocolPresenter = onInitialPresenter();
        setProtocolViewPresenter(mWebViewProtocolPresenter);
    }

    @Override
    protected IWebViewProtocolPresenter onInitialPresenter() {
        return new TrueAgentWebViewProtocolPresenter(this);
    }

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The web view must exist before onInitialWebView, which reads its settings; container
        // here is the body layout passed in by TitleProtocolFragment.
        mWebView = onWebViewProtocolCreateView(inflater, container, savedInstanceState);
        onInitialWebView(container.getContext());
        return mWebView;
    }

    protected WebView onWebViewProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TrueAgentWebView webView = new TrueAgentWebView(container.getContext());
        // Passing true also clears disk files, so each fragment starts with no stored web content.
        webView.clearCache(true);
        webView.setLayoutParams(ViewUtils.getLayoutParams(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setBackgroundColor(0xffe6e7e9);
        // Both clients are installed through the adapter, and its progress bar is turned off.
        ProgressToolWebViewAdapter adapter = new ProgressToolWebViewAdapter(new ProtocolWebChromeClient(), new ProtocolWebViewClient());
        adapter.enableProgressBar(false);
        webView.setAdapter(adapter);
        return webView;
    }

    protected void onInitialWebView(Context context) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // With the app cache off and LOAD_NO_CACHE set, pages are fetched from the network rather
        // than from any cache.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // Below KitKat, WebView database storage uses the path given here, inside the app's own
        // data directory; later versions ignore it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final String dir = "/data/data/" + context.getPackageName() + "/databases/";
            settings.setDatabasePath(dir);
        }
        // These setters exist from Jelly Bean on; both are turned off, so scripts in file pages
        // cannot read other file URLs or URLs of any other origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * Back is consumed while the web view has history; false leaves back handling to the caller.
     */
    @Override
    public boolean popView() {
        WebView webView = getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean loadUrl(String url) {
        // Any URL that HttpUtils does not see as HTTP is treated as a path relative to the hybrid
        // folder; in both cases the call reports true.
        if (HttpUtils.isHttpConnection(url)) {
            getWebView().loadUrl(url);
        } else {
            loadMyFile(url);
        }
        return true;
    }

    protected void loadMyFile(String url) {
        Log.e("loadMyFile = "+url);
        String folder = getHybridHtmlFolder();
        if (!TextUtils.isEmpty(folder)) {
            Log.e("loadMyFile = "+url);
            url = folder + "/" + url;
            url = "file://" + url;
            Log.e("url = "+url);
            WebView webView = getWebView();
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Subclasses may override this to point at a different hybrid folder.
     */
    protected String getHybridHtmlFolder() {
        return TrueAgentApplication.HTML_HYBRID_FOLDER + "/hybrid";
    }

    /**
     * Hook for subclasses, called on every page start before the client's default handling.
     */
    protected void onPageStart(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Hook called for each reported error before the presenter sees it; the request-based client
     * path reports main-frame errors only.
     */
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public boolean callJavaScript(String javascript) {
        Log.e("callJavaScript = "+javascript);
        XLog.e("Hybrid", "callJavaScript = "+javascript);
        WebView webView = getWebView();
        // Before Lollipop the script runs through loadUrl, so it has to be a javascript: URL
        // there; evaluateJavascript is called with no result callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.loadUrl(javascript);
        } else {
            webView.evaluateJavascript(javascript, null);
        }
        return true;
    }

    /**
     * ToolWebView subclass that adds nothing beyond its constructors.
     */
    private class TrueAgentWebView extends ToolWebView {

        public TrueAgentWebView(Context context) {
            super(context);
        }

        public TrueAgentWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    private class ProtocolWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Console messages are fed to the presenter as if they were URLs, so a page can send a
            // protocol by logging it; returning true marks the message as handled.
            if (!TextUtils.isEmpty(consoleMessage.message()))
                return mWebViewProtocolPresenter.shouldOverrideUrlLoading(consoleMessage.message());
            return false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Each page title is forwarded through the presenter as a title protocol.
            mWebViewProtocolPresenter.sendProtocol(ProtocolBuilder.create().setTitleProtocol(title).build());
        }


    }

    private class ProtocolWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("shouldOverrideUrlLoading url = " + url);
            // The presenter decides whether the URL is a protocol it consumes; returning true
            // stops the web view from loading that URL.
            return mWebViewProtocolPresenter.shouldOverrideUrlLoading(url);
        }

        /**
         * Request-based overload, routed to the presenter in the same way as the string overload.
         */
        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.e("shouldOverrideUrlLoading request = " + request.getUrl().toString());
            return mWebViewProtocolPresenter.shouldOverrideUrlLoading(request.getUrl().toString());
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The fragment hook runs first and then the presenter; default handling runs only if
            // the presenter does not take the error.
            TrueAgentWebViewProtocolFragment.this.onReceivedError(view,errorCode,description,failingUrl);
            boolean isOverrided = mWebViewProtocolPresenter.onReceivedError(view,errorCode,description,failingUrl);
            if (!isOverrided) super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Subresource failures are ignored here, so only main-frame load errors reach the
            // hook, the presenter and the default handling.
            if (request.isForMainFrame()) {
                int errorCode = error.getErrorCode();
                String description = error.getDescription().toString();
                String url = request.getUrl().toString();
                TrueAgentWebViewProtocolFragment.this.onReceivedError(view, errorCode, description, url);
                boolean isOverrided = mWebViewProtocolPresenter.onReceivedError(view, errorCode, description, url);
                if (!isOverrided) super.onReceivedError(view, request, error);
            }
        }

        @Override

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Focus is requested on the first page start only, so that later navigations leave
            // focus where it is.
            if (mIsFirstPageLoad) {
                mIsFirstPageLoad = false;
                view.requestFocus();
            }
            TrueAgentWebViewProtocolFragment.this.onPageStart(view, url, favicon);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("web view des = " + view.getTitle());
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // A non-cancelable dialog forces a choice: the positive button proceeds with the load
            // despite the certificate error, and any other button cancels it.
            new ToolAlertDialog.Builder(getContext()).alert(R.string.webview_string_receive_ssl_error).choices(R.array.webview_receive_ssl_error_choices)
                    .cancelable(false)
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) handler.proceed();
                            else handler.cancel();
                        }
                    }).build().show();
        }
    }
}
