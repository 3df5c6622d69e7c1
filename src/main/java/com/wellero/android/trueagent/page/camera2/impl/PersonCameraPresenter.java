/*
 * Captures a photo and composes it with a person image loaded from the imagePath parameter. The
 * captured frame is rotated upright into a new bitmap, faces are optionally detected on it, and
 * then half of the picture is blacked out and filled with the person image scaled to fit. The
 * composite gets a watermark, is saved, and its path plus any faces is sent back. mPersonImage is
 * set in doInitialView and read in onGetPicture; when it is null the rotated photo is sent without
 * an overlay.
 */
package com.wellero.android.trueagent.page.camera2.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.wellero.android.trueagent.page.camera2.CameraPresenter;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.JSONArrayBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

public class PersonCameraPresenter extends CameraPresenter<PersonCameraFragment> {

    private Bitmap mPersonImage;

    public PersonCameraPresenter(PersonCameraFragment view) {
        super(view);
    }

    @Override
    protected void onRotationChange(int orientation, int rotation, int lastOrientation, Point rect) {
        // No guide frame is shown for this camera: width and height are zero and rect is left
        // untouched.
        getView().setGuideWithRotation(0, 0, lastOrientation);
    }

    @Override
    protected void doInitialView(JSONObjectBuilder params) {
        String imagePath = params.getString("imagePath");
        // An empty or missing path leaves mPersonImage null, so no preview is shown and no overlay
        // is drawn later.
        if (!TextUtils.isEmpty(imagePath)) {
            mPersonImage = BitmapFactory.decodeFile(imagePath);
            ((PersonCameraFragment) getProtocolView()).showPreviewImage(mPersonImage);
        }
    }

    @Override
    public void onGetPicture(Bitmap bitmap) {
        // Orientation listening stops before the rotation is read, so it cannot change while this
        // picture is built.
        this.stopListenerOrientationChange();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        int left = 0, top = 0, right, bottom;
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // abs turns a negative rotation such as -90 into 90 so it matches the cases below.
        int orientation = Math.abs(getCurrentRotation());

        // For 90 and 270 the result is a quarter turn of the source, so a 1280x720 picture gives a
        // 720x1280 result.
        if (orientation % 180 != 0) {
            int temp = width;
            width = height;
            height = temp;
        }

        // Area of the rotated picture that gets covered by the person image
        switch (orientation) {
            // For example 720x1280 after the swap gives the bottom half, rect (0, 640, 720, 1280).
            case 90:
                top = height / 2;
                right = width;
                bottom = height;
                break;
            case 180:
                right = width / 2;
                bottom = height;
                break;
            case 270:
                right = width;
                bottom = height / 2;
                break;
            // Any rotation other than 90, 180 or 270, including 0, takes the right half; with
            // width 1280 that is x from 640 to 1280.
            default:
                left = width / 2;
                right = width;
                bottom = height;
                break;
        }
        Rect rect = new Rect(left, top, right, bottom);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);

        // Green fills any part of the result the rotated picture does not cover.
        canvas.drawColor(Color.GREEN);
        canvas.save();
        // Drawing the picture centred on the canvas centre after rotating turns it about its
        // middle to fit the possibly swapped result size.
        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.rotate(orientation);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2, -bitmap.getHeight() / 2, null);
        canvas.restore();
        bitmap.recycle();

        JSONArrayBuilder faces = null;

        // Faces are found before the person image is painted, so they come from the camera picture
        // alone.
        if (isEnableFaceDetect()) faces = detectFace(result);

        if (mPersonImage != null) {
            int width2 = mPersonImage.getWidth(), height2 = mPersonImage.getHeight();
            float scale = BitmapUtil.getScale(width2, rect.width(), height2, rect.height());

            // The rect is painted black first, so any part the scaled image leaves uncovered stays
            // black.
            canvas.drawRect(rect, paint);
            canvas.translate(rect.left + rect.width() / 2, rect.top + rect.height() / 2);
            // Moving to the rect centre, then back by half the scaled image size, centres the
            // scaled image within the rect.
            canvas.translate(-(int) (width2 * scale) / 2, -(int) (height2 * scale) / 2);
            canvas.scale(scale, scale);
            canvas.drawBitmap(mPersonImage, 0, 0, null);
        }

        preSendResult(result, faces);
    }

    protected void preSendResult(Bitmap bitmap, JSONArrayBuilder faces) {
        JSONObjectBuilder result = JSONObjectBuilder.create();
        // The watermark is applied before saving, so the stored file includes it.
        bitmap = addWaterMask(bitmap, getWaterMask());
        // faces is only present when face detection was enabled for this capture.
        if (faces != null) result.put("faces", faces.build());
        String imagePath = saveBitmap(bitmap);
        // The bitmap is recycled after saving, so callers must not reuse it.
        bitmap.recycle();
        result.put("imagePath", imagePath);
        sendResult(result);
    }
}
