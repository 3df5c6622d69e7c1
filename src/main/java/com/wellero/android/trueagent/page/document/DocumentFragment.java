/*
 * Shows a document capture screen with two camera frames and a submit button, and forwards clicks
 * to a DocumentPresenter created in onInitialPresenter. While the body view is built, each frame
 * is sized to a 10:16 shape once its first layout has run. The first button image is chosen from
 * the sim_type field of the presenter's protocol data. The presenter then drives the view through
 * the public setters: header and caption text, previews of captured images scaled to each frame,
 * the submit button state, alerts and a single progress dialog.
 */
package com.wellero.android.trueagent.page.document;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.UiUtils;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.wellero.android.dialog.ToolAlertDialog;
import com.wellero.android.dialog.ToolProgressDialog;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.databinding.DocumentFragmentBinding;
import com.wellero.android.trueagent.page.base.TitleProtocolFragment;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

public class DocumentFragment extends TitleProtocolFragment implements View.OnClickListener {
    public static final String URL_RESULT = "URL_RESULT";

    private DocumentFragmentBinding mBinding;
    /**
     * At most one progress dialog is referenced at a time, because showProgressDialog dismisses
     * the old one before replacing it.
     */
    private ToolProgressDialog pDialog;

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        return new DocumentPresenter(this);
    }

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the root is returned to the caller, which adds it, instead
        // of being attached here.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.document_fragment,
                container, false);
        mBinding.documentFragmentBtnCamera1.setOnClickListener(this);
        mBinding.documentFragmentBtnCamera2.setOnClickListener(this);
        mBinding.documentFragmentBtnSubmit.setOnClickListener(this);
        // Sizing and the sim type check run here, once the binding exists, because both touch its
        // views.
        initFrame();
        checkSimType();
        return mBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Hides the soft keyboard, if shown, using the window token of this fragment's root
            // view.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void initFrame() {
        // Widths are zero until the first layout pass, so the frame is sized inside a global
        // layout callback that then removes itself so it runs only once.
        mBinding.documentFragmentFrameCamera1Layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initFrame(mBinding.documentFragmentFrameCamera1Layout);
                // removeOnGlobalLayoutListener exists from API 16; older versions use the
                // earlier-named removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBinding.documentFragmentFrameCamera1Layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mBinding.documentFragmentFrameCamera1Layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mBinding.documentFragmentFrameCamera2Layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initFrame(mBinding.documentFragmentFrameCamera2Layout);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBinding.documentFragmentFrameCamera2Layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mBinding.documentFragmentFrameCamera2Layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void initFrame(View v) {
        // Ratio of height to width: 10 over 16.
        int[] resourceAspect = {10, 16};
        // Integer math truncates: a 333 px wide frame gets 3330 / 16 = 208 px of height, and a 320
        // px frame gets 200.
        int calculateHeight = v.getWidth() * resourceAspect[0] / resourceAspect[1];

        if (calculateHeight <= v.getWidth()) {
            ViewGroup.LayoutParams param = v.getLayoutParams();
            // Only the height is changed; the width stays as laid out.
            param.height = calculateHeight;
            v.setLayoutParams(param);
        } else {
            int calculateWidth = calculateHeight * resourceAspect[1] / resourceAspect[0];
            ViewGroup.LayoutParams param = v.getLayoutParams();
            param.width = calculateWidth;
            v.setLayoutParams(param);
        }
    }

    public void setHeaderTitle(String header) {
        mBinding.documentFragmentTxtHeader.setText(header);
    }

    public void setCamera1Text(String title) {
        // Html.fromHtml renders markup in the title, so the presenter can pass formatted caption
        // text.
        mBinding.documentFragmentTxtCamera1.setText(Html.fromHtml(title));
    }

    public void setCamera2Text(String title) {
        mBinding.documentFragmentTxtCamera2.setText(Html.fromHtml(title));
    }


    /**
     * Shows the bitmap in a plain Dialog whose only content is a newly created ImageView.
     */
    private void showBitmap(Bitmap bitmap) {

        Dialog photoView = new Dialog(getActivity());

        ImageView image = new ImageView(getActivity());
        image.setImageBitmap(bitmap);
        photoView.setContentView(image);
        photoView.show();
    }

    private void checkSimType() {
        // sim_type is read from the presenter's protocol data, so the presenter must hold that
        // data before the body view is created.
        JSONObjectBuilder builder = JSONObjectBuilder.create(getPresenter().getProtocolData());
        String type = builder.getString("sim_type");
        Log.e("sim_type = " + type);

        // Only the exact, case-sensitive value OldSIM selects the first image; any other value
        // selects the barcode image.
        if (type.equals("OldSIM")) {
            mBinding.documentFragmentBtnCamera1.setImageResource(R.mipmap.bt_snapidpin);

        } else {
            mBinding.documentFragmentBtnCamera1.setImageResource(R.mipmap.bt_snapbarcode);
        }
    }

    public void setPreview1(String path) {
        // Decodes the file at path for the frame's current width and height, which are set only
        // after the frame has been laid out and sized by initFrame.
        Bitmap bitmap = BitmapUtil.getBitmapTargetSize(path,
                mBinding.documentFragmentFrameCamera1Layout.getWidth(),
                mBinding.documentFragmentFrameCamera1Layout.getHeight());
        // The corner radius is 16 dp converted to pixels for this screen, e.g. 32 px at a density
        // of 2.
        bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, (int) UiUtils.applyDimension(getActivity(), TypedValue.COMPLEX_UNIT_DIP, 16));
        mBinding.documentFragmentBtnCamera1.setImageBitmap(bitmap);
        mBinding.documentFragmentBtnCamera1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The caption is hidden once a preview is shown, and nothing in this class makes it
        // visible again.
        mBinding.documentFragmentTxtCamera1.setVisibility(View.GONE);
    }

    public void setEnableSubmitButton(boolean isEnable) {
        mBinding.documentFragmentBtnSubmit.setEnabled(isEnable);
    }

    /**
     * Same steps as setPreview1, applied to the second frame, button and caption.
     */
    public void setPreview2(String path) {
        Bitmap bitmap = BitmapUtil.getBitmapTargetSize(path,
                mBinding.documentFragmentFrameCamera2Layout.getWidth(),
                mBinding.documentFragmentFrameCamera2Layout.getHeight());
        bitmap = BitmapUtil.getRoundedCornerBitmap(bitmap, (int) UiUtils.applyDimension(getActivity(), TypedValue.COMPLEX_UNIT_DIP, 16));
        mBinding.documentFragmentBtnCamera2.setImageBitmap(bitmap);
        mBinding.documentFragmentBtnCamera2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mBinding.documentFragmentTxtCamera2.setVisibility(View.GONE);
    }


    public void alert(String message) {
        new ToolAlertDialog.Builder(getActivity())
                .alert(message)
                .build()
                .show();
    }

    public void showProgressDialog() {
        // Dismissing first stops repeated calls from stacking dialogs.
        if (pDialog != null) {
            pDialog.dismiss();
        }

        pDialog = new ToolProgressDialog.Builder(
                getActivity())
                .showProgress("Please wait...")
                .build();
        pDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        // The reference is kept after dismissing, so a later show dismisses it again before
        // building a new one.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    public boolean setTitleButton(int id, int titleResId) {
        return super.setTitleButton(id, titleResId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The cast relies on onInitialPresenter returning a DocumentPresenter.
        DocumentPresenter presenter = (DocumentPresenter) getPresenter();
        // R ids are not constants in this build, so the ids are compared with if, not switch.
        int id = v.getId();
        // Each button maps to one presenter action; clicks from other views are ignored.
        if (id == R.id.document_fragment_btn_camera1) {
            presenter.onCamera1Clicked();
        } else if (id == R.id.document_fragment_btn_camera2) {
            presenter.onCamera2Clicked();
        } else if (id == R.id.document_fragment_btn_submit) {
            presenter.onSubmitClicked();
        }
    }
}
