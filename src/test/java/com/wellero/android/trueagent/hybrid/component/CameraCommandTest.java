package com.wellero.android.trueagent.hybrid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.webkit.WebView;

import com.google.android.gms.vision.face.FaceDetector;
import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import io.fotoapparat.Fotoapparat;

/** H8: `call` x camera from a bundle page, through the camera screens, the preview and back. */
@RunWith(RobolectricTestRunner.class)
public class CameraCommandTest {

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void noFace() {
        System.clearProperty(FaceDetector.SETTING);
    }

    static String camera(int type) {
        return "{\"action\":\"call\",\"type\":\"camera\",\"parameters\":{\"requestCode\":\"rq1\",\"type\":" + type
                + ",\"wording_title_camera\":\"Card\"}}";
    }

    /** A 640x480 NV21 frame: gray, with vertical stripes where `stripes` is set. */
    static byte[] frame(boolean stripes) {
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < nv21.length; i++) nv21[i] = (byte) (i < 640 * 480 && stripes && (i / 8) % 2 == 0 ? 230 : 128);
        return nv21;
    }

    static void frames(PageDriver window, int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Fotoapparat.getOpenCamera()).invokePreviewCallback(frame(false));
            window.idle(20);
        }
    }

    static void waitFinish(PageDriver window) throws InterruptedException {
        for (int i = 0; i < 500 && !window.activity.isFinishing(); i++) {
            window.idle(10);
            Thread.sleep(5);
        }
        assertTrue(window.activity.isFinishing());
    }

    @Test
    public void visionCardPhotoIsCheckedPreviewedAndAnswered() throws Exception {
        PageDriver page = PageDriver.main("commands.html");
        WebView web = page.post(camera(4));
        page.idle(3000);
        PageDriver window = page.openedWindow();
        PageDriver camera = window.openedWindow();

        // the card frame is 608x384 at (16,48); the card photo's face 79 to 97 px wide
        // the picture as large as the preview, which the stand-in camera hands back as the photo
        Camera.Parameters parameters = Fotoapparat.getOpenCamera().getParameters();
        parameters.setPictureSize(640, 480);
        Fotoapparat.getOpenCamera().setParameters(parameters);
        System.setProperty(FaceDetector.SETTING, "300,200,90,110,1,1");
        frames(camera, 10);
        camera.activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        camera.activity.findViewById(R.id.shutterButton).performClick();
        waitFinish(camera);

        window.receiveFrom(camera);
        window.idle(100);
        page.receiveFrom(window);
        page.idle(300);
        PageDriver preview = page.openedWindow();
        preview.activity.findViewById(R.id.preview_fragment_btn_use_photo).performClick();
        preview.idle(100);
        page.receiveFrom(preview);
        JSONObject answer = page.await(web, 1).get(0).json();
        assertEquals("200", answer.getString("code"));
        Bitmap photo = BitmapFactory.decodeFile(answer.getString("imagePath"));
        // the 608x384 card frame, scaled to fit 1024x1024
        assertEquals(1024, photo.getWidth());
        assertEquals(647, photo.getHeight());
    }
}
