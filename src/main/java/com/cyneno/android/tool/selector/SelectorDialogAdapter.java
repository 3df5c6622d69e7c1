package com.cyneno.android.tool.selector;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the title and body views a SelectorDialog shows, and knows the dialog it serves.
 */
public abstract class SelectorDialogAdapter {

    private SelectorDialog mSelectorDialog;

    public void setSelectorDialog(SelectorDialog selectorDialog) {
        mSelectorDialog = selectorDialog;
    }

    public SelectorDialog getSelectorDialog() {
        return mSelectorDialog;
    }

    public abstract View getTitleView(ViewGroup parent);

    public abstract View getBodyView(ViewGroup parent);
}
