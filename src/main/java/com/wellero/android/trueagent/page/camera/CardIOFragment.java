/*
 * Opens the card scanning activity as soon as the presenter initialises the view, and turns its
 * outcome into the protocol result. doInitialView reads the title, focus score and watermark and
 * starts TrueAgentCardIOActivity with request code 9012. onActivityResult sends a captured image
 * path to onGetCardBitmap and any other result code to onCancel. With a watermark set, the image
 * is decoded, stamped, and written back over the same file.
 */
package com.wellero.android.trueagent.page.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneno.android.tool.utils.BitmapUtils;
import com.cyneno.android.tool.utils.FileUtil;
import com.cyneno.android.tool.utils.UiUtils;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import java.io.IOException;

public class CardIOFragment extends ProtocolFragment {

    private static final int CAPTURE_CARD_REQUEST_CODE = 9012;
    private CardIOPresenter mCardIOPresenter;

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.card_io_layout, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes only reach the superclass.
        if (requestCode == CAPTURE_CARD_REQUEST_CODE) {
            // result code of the scanner when a card image was captured
            if (resultCode == TrueAgentCardIOActivity.RESULT_CARD_CAPTURED) {
                // Assumes data is non-null whenever the captured result code arrives.
                String cardPath = data.getStringExtra("io.card.payment.capturedCardImage");
                mCardIOPresenter.onGetCardBitmap(cardPath);
            } else {
                mCardIOPresenter.onCancel();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        // The presenter is kept in a field so onActivityResult can route the scan outcome to it.
        return (mCardIOPresenter = new CardIOPresenter(this));
    }

    /**
     * A non-static inner class, so it reaches the fragment's activity and startActivityForResult
     * through CardIOFragment.this.
     */
    public class CardIOPresenter extends ProtocolViewPresenter {

        private String mWaterMask;

        public CardIOPresenter(CardIOFragment view) {
            super(view);
        }

        @Override
        protected void doInitialView(Context context) {
            JSONObjectBuilder builder = JSONObjectBuilder.create(getProtocolData());
            String title = builder.getString("wording_title_camera");
            // The focus score defaults to 6 when the protocol omits ACCEPT_FOCUS_SCORE.
            float accepted = (float) builder.getDouble("ACCEPT_FOCUS_SCORE", 6);
            mWaterMask = builder.getString("wording_watermark");
            Intent intent = TrueAgentCardIOActivity.scanCard(CardIOFragment.this.getActivity(), title, accepted);
            CardIOFragment.this.startActivityForResult(intent, CAPTURE_CARD_REQUEST_CODE);
        }

        @Override
        public CardIOFragment getProtocolView() {
            return (CardIOFragment) super.getProtocolView();
        }

        public void onGetCardBitmap(String cardPath) {
            if (!TextUtils.isEmpty(mWaterMask)) {
                Bitmap bitmap = BitmapFactory.decodeFile(cardPath);
                // Text size is 14 sp converted to pixels for the current display.
                bitmap = BitmapUtil.addWatermark(bitmap, mWaterMask, UiUtils.getSPToPixel(CardIOFragment.this.getActivity(), 14));
                try {
                    // The stamped image overwrites the scanned file, so the returned path stays
                    // the same; a write failure cancels instead.
                    FileUtil.saveFile(cardPath, BitmapUtils.getByteArrayFromBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100));
                } catch (IOException e) {
                    e.printStackTrace();
                    onCancel();
                    return;
                }
            }
            // With an empty watermark, the image is returned untouched at its original path.
            setResult(1, JSONObjectBuilder.create()
                    .put("imagePath", cardPath)
                    .build());
            finish();
        }

        public void onCancel() {
            // Finishes without calling setResult.
            finish();
        }
    }
}
