/*
 * Connects a WebView to the protocol presenter: each URL the page tries to load is decoded and
 * offered to the window presenter as a protocol, and a finished page sends a set-title protocol
 * with the page title. Callback protocols are answered with a call-JavaScript protocol for
 * set_data, whose argument string carries the request code, result code and data as escaped
 * JavaScript literals.
 */
package com.garvora.androidhybridprotocol.mvp.presenter.impl;

import android.webkit.WebView;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.presenter.IWebViewProtocolPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewProtocolPresenter extends ProtocolViewPresenter implements IWebViewProtocolPresenter {
    public WebViewProtocolPresenter(IProtocolView iProtocolView) {
        super(iProtocolView);
    }

    protected boolean onCallback(String requestCode, int resultCode, String data) {
        // String.valueOf turns a null requestCode into "null" before escaping, and the result is
        // double-quoted.
        String args = "\"" + escapeJavaScriptString(String.valueOf(requestCode)) + "\", " + resultCode + ", ";
        if (data != null && data.length() != 0) {
            // Double every backslash so the data survives as a JavaScript string literal
            int index = data.indexOf('\\', 0);
            while (true) {
                if (index != -1) {
                    data = data.substring(0, index) + "\\" + data.substring(index);
                    // Steps past both the original and the inserted backslash so neither is
                    // doubled again; the loop stops once that passes the end.
                    index += 2;
                    if (index < data.length()) {
                        index = data.indexOf('\\', index);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            data = data.replace("'", "\\'");
            data = data.replace("\n", "\\n").replace("\r", "\\r");
            args += "'" + data + "'";
        } else {
            args += "''";
        }
        // Example: requestCode "r1", resultCode 1 and data a\b'c give args "r1", 1, 'a\\b\'c';
        // always reports handled.
        ProtocolBuilder builder = ProtocolBuilder.create().call().javaScript("set_data", args);
        sendProtocol(builder.build());
        return true;
    }

    private static String escapeJavaScriptString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            }
        }
        return sb.toString();
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        try {
            // Plus signs become %2B first so the decoder keeps them instead of turning them into
            // spaces; if decoding throws, the undecoded URL is sent as is.
            url = URLDecoder.decode(url.replace("+", "%2B"), "utf-8");
            Log.e("shouldOverrideUrlLoading url = " + url);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The load is overridden only when the window presenter accepts the URL as a protocol.
        if (sendProtocol(url)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("onPageFinished = " + view.getTitle());
        sendProtocol(ProtocolBuilder.create().setTitleProtocol(view.getTitle()).build());
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        return false;
    }
}
