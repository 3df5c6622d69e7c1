/*
 * Checks that the card frame drawn over a rotated camera preview maps onto the larger picture. It
 * then checks that the crop observable cuts the picture to that frame, clipping to the bitmap when
 * the frame runs past its edges.
 */
package com.wellero.vas.validator.camera.graphic;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.wellero.vas.camera.graphic.CameraOverlayView;
import com.wellero.vas.camera.oservableresult.VasPhotoResult;
import com.wellero.vas.camera.process.BaseProcessFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import io.fotoapparat.result.BitmapPhoto;
import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameCropTest {

    @Test
    public void theCardFrameOnThePreviewCropsThePicture() {
        CameraOverlayView view = new CameraOverlayView(RuntimeEnvironment.getApplication());
        // a 640x480 preview turned a quarter (portrait) and a 1280x960 picture: the picture is twice the preview
        view.process(new BaseProcessFrame().setWidth(640).setHeight(480).setRotation(1)
                .setPictureWidth(1280).setPictureHeight(960));
        // 428/270, about 1.585, is the frame's width over its height.
        FrameUIOverlay overlay = new FrameUIOverlay(view, 428f / 270f);
        // The canvas is 480x640, the preview after the quarter turn; drawing is what sets the
        // frame read below.
        overlay.draw(new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888)));

        // 80 % of the width, centred, with the card's shape
        assertEquals(new Rect(48, 199, 432, 441), overlay.getFrame());
        Rect picture = overlay.getPictureFrame();
        // Each edge is doubled for the 2x picture: 48 to 96, 199 to 398, 432 to 864, 441 to 882.
        assertEquals(new Rect(96, 398, 864, 882), picture);

        BitmapPhoto photo = Observable.create(new VasPhotoResult.CropBitmapObservable(
                new BitmapPhoto(Bitmap.createBitmap(960, 1280, Bitmap.Config.ARGB_8888), 0), picture)).blockingFirst();
        // 864 - 96 = 768 wide and 882 - 398 = 484 high, well inside the 960x1280 bitmap.
        assertEquals(768, photo.bitmap.getWidth());
        assertEquals(484, photo.bitmap.getHeight());

        // a frame reaching past the picture is clipped to it
        photo = Observable.create(new VasPhotoResult.CropBitmapObservable(
                new BitmapPhoto(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), 0), new Rect(50, 50, 200, 200))).blockingFirst();
        // The rect 50..200 is clipped to the 100-pixel bitmap as 50..100, so both sides come out
        // 50.
        assertEquals(50, photo.bitmap.getWidth());
        assertEquals(50, photo.bitmap.getHeight());
    }
}
