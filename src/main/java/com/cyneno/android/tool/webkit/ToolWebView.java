/*
 * A WebView that takes its clients from an adapter; setAdapter calls the adapter's attach on this
 * view, and a null adapter throws.
 */
package com.cyneno.android.tool.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView whose clients come from an adapter.
 */
public class ToolWebView extends WebView {

    public ToolWebView(Context context) {
        super(context);
    }

    public ToolWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ProgressToolWebViewAdapter adapter) {
        adapter.attach(this);
    }
}
