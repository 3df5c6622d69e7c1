/*
 * Adds an unzip phase to the load view: onStartUnZipConfig shows its own title, clears the message
 * and returns the bar to indeterminate, so the next progress report resizes it.
 */
package com.wellero.mobile.android.configupdate.view.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.wellero.mobile.android.configupdate.view.IUnzipConfigUpdateLoadView;

public class UnzipConfigUpdateLoadView extends ConfigUpdateLoadView implements IUnzipConfigUpdateLoadView {

    public UnzipConfigUpdateLoadView(Context context) {
        super(context);
    }

    public UnzipConfigUpdateLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStartUnZipConfig() {
        setTitle("Unziping...");
        setMessage(null);
        setIndeterminate(true);
    }
}
