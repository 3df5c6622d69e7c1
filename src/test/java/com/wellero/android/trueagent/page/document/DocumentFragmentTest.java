/*
 * Pushes the doublecamera view from commands.html, fills both photo slots through the camera and
 * preview windows, submits, and checks the merged image the page receives. photo() drives one slot
 * in order: tap, idle, take the opened camera, press the shutter, feed one uniform NV21 frame,
 * wait for the camera to finish, and pass its result back. It then accepts the shot in the opened
 * preview and passes that back too. Submit stays disabled until both slots hold a photo.
 */
package com.wellero.android.trueagent.page.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;

import com.cyneno.android.tool.camera.CameraView;
import com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest;
import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** `push` view doublecamera from a bundle page, two photos through the camera command, then submit. */
@RunWith(RobolectricTestRunner.class)
public class DocumentFragmentTest {

    @Test
    public void twoPhotosAreSubmittedToThePage() throws Exception {
        BarcodeNewCaptureActivityTest.addBackCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PageDriver page = PageDriver.main("commands.html");
        WebView web = page.post("{\"action\":\"push\",\"type\":\"view\",\"parameters\":{\"requestCode\":\"rq18\",\"class\":\"doublecamera\","
                + "\"data\":{\"wording_header\":\"Documents\",\"wording_code\":\"SIM\",\"wording_idcard\":\"ID card\"}}}");
        page.idle(300);

        View submit = page.activity.findViewById(R.id.document_fragment_btn_submit);
        photo(page, R.id.document_fragment_btn_camera1, 0);
        // One photo is not enough to enable submit.
        assertFalse(submit.isEnabled());
        photo(page, R.id.document_fragment_btn_camera2, 255);
        assertTrue(submit.isEnabled());
        submit.performClick();

        PageDriver.Answer answer = page.await(web, 1).get(0);
        assertEquals("rq18", answer.requestCode);
        assertEquals(1, answer.resultCode);
        // the two 345x217 card photos, the dark one above the bright one
        Bitmap merged = BitmapFactory.decodeFile(answer.json().getString("photo"));
        assertEquals(345, merged.getWidth());
        // Width is one card's 345, and height is two stacked cards: 2 × 217 = 434.
        assertEquals(434, merged.getHeight());
        // Row 100 lies in the upper card (rows 0 to 216), taken at brightness 0. Row 330 lies in
        // the lower card, taken at 255.
        assertTrue(Color.red(merged.getPixel(170, 100)) < 40);
        assertTrue(Color.red(merged.getPixel(170, 330)) > 215);
    }

    /** Taps a slot, takes a photo of a plain frame of brightness `y` and keeps it in the preview. */
    private static void photo(PageDriver page, int slot, int y) throws Exception {
        page.activity.findViewById(slot).performClick();
        // The 3000 ms idle lets the camera window open before openedWindow is read.
        page.idle(3000);
        PageDriver camera = page.openedWindow();
        Camera open = ((CameraView) camera.activity.findViewById(R.id.camera_fragment_2_cameraview)).getCameraManager().getActiveCamera();
        camera.activity.findViewById(R.id.camera_fragment_2_btn_shutter).performClick();
        // One 640x480 NV21 frame is 640*480 luma bytes plus half as many interleaved chroma bytes:
        // 307200 + 153600 = 460800.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Chroma 128 is neutral, so the frame is a plain gray.
        java.util.Arrays.fill(nv21, (byte) 128);
        // The first 307200 bytes (luma) all get brightness y, giving a plain gray frame of that
        // brightness.
        java.util.Arrays.fill(nv21, 0, 640 * 480, (byte) y);
        shadowOf(open).invokePreviewCallback(nv21);
        // Polls up to 500 times at 10 ms each, so up to about 5 s, until the camera activity is
        // finishing.
        for (int i = 0; i < 500 && !camera.activity.isFinishing(); i++) camera.idle(10);
        page.receiveFrom(camera);
        page.idle(300);
        // After the camera's result is passed back, the next opened window is the preview.
        PageDriver preview = page.openedWindow();
        preview.activity.findViewById(R.id.preview_fragment_btn_use_photo).performClick();
        preview.idle(100);
        page.receiveFrom(preview);
        page.idle(300);
    }
}
