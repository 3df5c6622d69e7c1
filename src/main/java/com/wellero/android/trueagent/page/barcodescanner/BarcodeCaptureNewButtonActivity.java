/*
 * Builds launch intents for a barcode capture screen and, once its layout is set, fills the labels
 * from those intents and wires a tap area that returns a result. `create` stores only the barcode
 * label, while `createWithButton` adds `SHOW_BUTTON` = true plus optional label and button text.
 * `initView` must run before `initData`, because `initData` writes into the views that `initView`
 * looks up. When `SHOW_BUTTON` is absent or false, or there is no intent at all, the bottom area
 * is hidden.
 */
package com.wellero.android.trueagent.page.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivity;
import com.wellero.android.trueagent.R;

public class BarcodeCaptureNewButtonActivity extends BarcodeNewCaptureActivity{

    /**
     * Extra keys written by the two factory methods and read back in `initData`; both sides must
     * use the same constants.
     */
    private static final String SHOW_BUTTON = "SHOW_BUTTON";
    private static final String BUTTON_LABEL = "BUTTON_LABEL";
    private static final String LABEL  = "LABEL";
    private static final String BARCODE_LABEL = "BARCODE_LABEL";
    private TextView mLabelTextView;
    private TextView mBarcodeLabelTextView;
    private TextView mTakeButtonView;
    private View mBottomBody;

    @NonNull
    public static Intent createWithButton(Context context,
                                      @Nullable String barcodeLabel,
                                      @Nullable String label,
                                      @Nullable String takePictureButton){
        // Reuses `create`, so the barcode label is handled the same way in both paths;
        // `SHOW_BUTTON` is set to true even when label and button text are both empty.
        Intent intent = create(context, barcodeLabel);
        intent.putExtra(SHOW_BUTTON, true);
        // Null or empty text is not stored, so `initData` later reads null for that extra.
        if (!TextUtils.isEmpty(label)){
            intent.putExtra(LABEL, label);
        }
        if (!TextUtils.isEmpty(takePictureButton)){
            intent.putExtra(BUTTON_LABEL, takePictureButton);
        }
        return intent;
    }

    @NonNull
    public static Intent create(Context context,
                                      @Nullable String barcodeLabel){
        Intent intent = new Intent(context, BarcodeCaptureNewButtonActivity.class);
        if (!TextUtils.isEmpty(barcodeLabel)){
            intent.putExtra(BARCODE_LABEL, barcodeLabel);
        }
        return intent;
    }

    @Override
    protected void setContentView() {
        // The layout has to be inflated before `initView`'s `findViewById` calls can find
        // anything, and `initView` must run before `initData` writes into those views.
        setContentView(R.layout.barcode_capture_new_button_layout);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null){
            String barcodeLabel = intent.getStringExtra(BARCODE_LABEL);
            String takePictureLabel = intent.getStringExtra(LABEL);
            String takePictureButtonLabel = intent.getStringExtra(BUTTON_LABEL);
            // Defaults to false, so an intent built by `create` alone hides the bottom area.
            boolean showButton = intent.getBooleanExtra(SHOW_BUTTON, false);
            mBarcodeLabelTextView.setText(barcodeLabel);
            if (!showButton){
                mBottomBody.setVisibility(View.GONE);
            }else {
                mLabelTextView.setText(takePictureLabel);
                mTakeButtonView.setText(takePictureButtonLabel);
            }
        }else {
            mBottomBody.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mBottomBody = findViewById(R.id.bottomBody);
        mBarcodeLabelTextView = findViewById(R.id.barcodeLabelText);
        mLabelTextView = findViewById(R.id.labelText);
        mTakeButtonView = findViewById(R.id.takePicture);
        // The click listener sits on the `takePictureView` container, not on the `takePicture`
        // text view whose label `initData` sets.
        findViewById(R.id.takePictureView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePicture();
            }
        });
    }

    private void takePicture() {
        // Passes null as the first argument and `saveCenterBitmap`'s return value as the second to
        // the inherited `sendResult`.
        sendResult(null, saveCenterBitmap());
    }
}
