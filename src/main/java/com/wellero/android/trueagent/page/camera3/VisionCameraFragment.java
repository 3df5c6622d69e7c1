/*
 * Acts as a pass-through screen. As soon as its loading view is created, it reads options from the
 * protocol data and starts the vision camera activity with them. On that activity's result it
 * writes the image path and the verification flag back as JSON and finishes. Any result for its
 * request code ends the fragment, and only RESULT_OK sets a result.
 */
package com.wellero.android.trueagent.page.camera3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.R;
import com.wellero.vas.visioncamera.activity.VasCameraActivity;

import java.io.File;

public class VisionCameraFragment extends ProtocolFragment
{
    private static final int REQUEST_CAMERA_CODE = 548;

    private String mPreviewPath;
    private String mTitle;
    private String mWaterMask;
    private int mType;

    @Nullable
    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        // Called during view creation, so the camera opens as soon as the fragment's view is
        // built; the presenter's protocol data must be available by then.
        initData();
        return view;
    }

    private void initData()
    {
        JSONObjectBuilder builder = JSONObjectBuilder.create(getPresenter().getProtocolData());

        mTitle = builder.getString("wording_title_camera");
        mWaterMask = builder.getString("wording_watermark");
        mType = builder.getInt("type", 0);
        mPreviewPath = builder.getString("imagePath");

        openCamera();
    }

    private void openCamera()
    {
        VasCameraActivity.Companion.Builder builder = new VasCameraActivity.Companion.Builder();
        builder.setLabel(mTitle);
        builder.setNeedVerify(true);
        builder.setReturnPath(mPreviewPath);

        // Types 1, 4 and 7 all select card verification; a type not listed leaves the builder's
        // verification mode unset.
        switch (mType)
        {
            case 1:
            case 4:
            case 7:
                builder.verifyCard();
                break;

            case 3:
                builder.verifyPerson();
                break;

            case 8:
                builder.verifyWorkPermit();
                break;
        }

        startActivityForResult(builder.build(getActivity()), REQUEST_CAMERA_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == REQUEST_CAMERA_CODE)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                File file = null;
                boolean verify = true;
                if(data != null)
                {
                    Bundle bundle = data.getExtras();
                    if(bundle != null)
                    {
                        // The camera activity must store a File under this key, since the value is
                        // cast; a missing verify flag counts as true.
                        file = (File) bundle.get("imagePath");
                        verify = bundle.getBoolean("verify", true);
                    }
                }

                JSONObjectBuilder builder = JSONObjectBuilder.create();
                // A missing image is reported as a null path rather than an omitted key.
                builder.put("imagePath", file != null ? file.getAbsolutePath() : null)
                        .put("verify", verify);

                setResult(1, builder.build());
            }

            // Runs for canceled results too, closing the fragment without a result.
            finish();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }
}
