/*
 * Web view presenter contract with callbacks for page completion, load errors and the decision to
 * override a URL load.
 */
package com.garvora.androidhybridprotocol.mvp.presenter;

import android.webkit.WebView;

public interface IWebViewProtocolPresenter extends IProtocolViewPresenter {

    void onPageFinished(WebView view, String url);

    boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(String url);
}
