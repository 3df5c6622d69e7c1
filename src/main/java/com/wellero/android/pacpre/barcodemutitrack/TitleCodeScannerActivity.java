/*
 * Adds a toolbar overlay with a title and a flash button on top of the base scanner. The overlay
 * is added and bound, the toolbar becomes the action bar, and the title text follows the scan
 * mode. The flash icon tracks the base class's torch state through onTouchChanged.
 */
package com.wellero.android.pacpre.barcodemutitrack;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TitleCodeScannerActivity extends CodeScannerActivity {
    private ImageView mFlashButton;
    private TextView mTitleView;

    @Override
    protected void doInitView() {
        onInitTitleView();
    }

    protected void onInitTitleView() {
        onInitTitleOverlay(onAddTitleOverlay());
    }

    /**
     * Calling onTouchChanged(useTouch()) right after binding makes the icon match the current
     * torch state from the start; later clicks go through toggleTouch.
     */
    protected void onInitTitleOverlay(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTitleView = (TextView) view.findViewById(R.id.txt_title_toolbar);
        mFlashButton = (ImageView) view.findViewById(R.id.bt_flash);
        mFlashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTouch();
            }
        });
        setSupportActionBar(toolbar);
        onTouchChanged(useTouch());
    }

    protected View onAddTitleOverlay() {
        return addOverlay(R.layout.title_code_scanner_overlay_layout);
    }

    /**
     * mTitleView must already be bound, so the title overlay has to be set up before the scan mode
     * is initialised.
     */
    @Override
    protected void onInitScanBarcode() {
        super.onInitScanBarcode();
        mTitleView.setText(R.string.vbqr_title_barcode_name);
    }

    @Override
    protected void onInitScanQRCode() {
        super.onInitScanQRCode();
        mTitleView.setText(R.string.vbqr_title_qr_name);
    }

    @Override
    protected void onTouchChanged(boolean isEnabled) {
        mFlashButton.setImageResource(isEnabled ? R.drawable.ico_flash_open : R.drawable.ico_flash);
    }
}
