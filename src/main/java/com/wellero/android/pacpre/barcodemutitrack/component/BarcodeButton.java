/*
 * A pair of actions inflated from barcode_button_layout into this LinearLayout; no tap reaches a
 * listener until init() wires both clicks to it.
 */
package com.wellero.android.pacpre.barcodemutitrack.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.wellero.android.pacpre.barcodemutitrack.R;

/**
 * The two actions under a frozen scan: scan again, and agree to the names given.
 */
public class BarcodeButton extends LinearLayout {

    public interface OnBarcodeAgreeListener {
        void onReNewCamera();

        void onAgreeBarcode();
    }

    private View mAgree;

    public BarcodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.barcode_button_layout, this, true);
        mAgree = findViewById(R.id.barcode_agree);
    }

    /**
     * Call this once the owning screen has its listener; a later call replaces the listeners on
     * both buttons.
     */
    public void init(final OnBarcodeAgreeListener listener) {
        findViewById(R.id.barcode_renew).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onReNewCamera();
            }
        });
        mAgree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAgreeBarcode();
            }
        });
    }

    /**
     * Removes the agree action from the layout, leaving only scan-again; nothing shown here makes
     * it visible again.
     */
    public void setHideAgree() {
        mAgree.setVisibility(View.GONE);
    }
}
