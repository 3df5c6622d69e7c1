/*
 * Posts a type 0 camera command from the commands page, presses the document camera's shutter, and
 * feeds the active camera one striped frame. It then waits for the camera window to finish,
 * returns its result to the page and uses the previewed photo. The answer must carry code 200 and
 * a photo cut to the ID card ratio.
 */
package com.wellero.android.trueagent.hybrid.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.webkit.WebView;

import com.cyneno.android.tool.camera.CameraView;
import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** `call` x camera type 0 from a bundle page, through the document camera, the preview and back. */
@RunWith(RobolectricTestRunner.class)
public class DocumentCameraCommandTest {

    @Before
    public void backCamera() {
        // Reuses CameraCommandTest's setup, which adds a back camera and grants the CAMERA
        // permission before each test.
        new CameraCommandTest().backCamera();
    }

    @Test
    public void documentPhotoOfTheCardRatioIsPreviewedAndAnswered() throws Exception {
        PageDriver page = PageDriver.main("commands.html");
        WebView web = page.post(CameraCommandTest.camera(0));
        // Three seconds of idling let the page handle the posted command and open the camera
        // window that openedWindow returns.
        page.idle(3000);
        PageDriver camera = page.openedWindow();

        // The active camera is read from the CameraView before the shutter, so the frame is
        // delivered to the camera the screen is using.
        Camera open = ((CameraView) camera.activity.findViewById(R.id.camera_fragment_2_cameraview)).getCameraManager().getActiveCamera();
        // Shutter first, then the frame: the same order halfPersonPhoto in CardCameraCommandTest
        // uses.
        camera.activity.findViewById(R.id.camera_fragment_2_btn_shutter).performClick();
        shadowOf(open).invokePreviewCallback(CameraCommandTest.frame(true));
        // waitFinish idles and sleeps for up to 500 rounds, then fails unless the camera activity
        // is finishing.
        CameraCommandTest.waitFinish(camera);

        page.receiveFrom(camera);
        page.idle(300);
        // usePhoto fails unless the preview's use button is visible, clicks it, and returns the
        // page's first answer as JSON.
        JSONObject answer = CameraCommandTest.usePhoto(page, web);
        assertEquals("200", answer.getString("code"));
        Bitmap photo = BitmapFactory.decodeFile(answer.getString("imagePath"));
        // cut to the ratio asked (ID card 428/270)
        assertEquals(428 / 270f, photo.getWidth() / (float) photo.getHeight(), 0.02f);
    }
}
