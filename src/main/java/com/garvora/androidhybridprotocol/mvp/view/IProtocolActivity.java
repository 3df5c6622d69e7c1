/*
 * Adds to a window view the activity calls a presenter needs: its context, starting activities
 * with or without a request code, setting the result, transitions, the intent and finishing.
 */
package com.garvora.androidhybridprotocol.mvp.view;

import android.content.Context;
import android.content.Intent;

public interface IProtocolActivity<T extends IProtocolView> extends IProtocolWindowView<T> {

    Context getProtocolContext();

    void startProtocolActivity(Intent intent);

    void startProtocolActivityForResult(Intent intent, int requestCode);

    void setResult(int resultCode, Intent data);

    void overridePendingTransition(int animIn, int animOut);

    Intent getIntent();

    void finish();
}
