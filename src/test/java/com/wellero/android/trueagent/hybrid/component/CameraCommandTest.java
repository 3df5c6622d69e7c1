package com.wellero.android.trueagent.hybrid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.vision.face.FaceDetector;
import com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest;
import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.fotoapparat.Fotoapparat;

/** `call` x camera from a bundle page, through the camera screens, the preview and back. */
@RunWith(RobolectricTestRunner.class)
public class CameraCommandTest {

    @Before
    public void backCamera() {
        BarcodeNewCaptureActivityTest.addBackCamera();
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

    PageDriver page;
    WebView web;
    PageDriver window;
    PageDriver camera;

    /** The page asks for the camera of `type`; the vision camera's window opens, its picture as large as the preview. */
    void open(int type) {
        page = PageDriver.main("commands.html");
        web = page.post(camera(type));
        page.idle(3000);
        window = page.openedWindow();
        camera = window.openedWindow();
        // the stand-in camera hands the preview frame back as the photo
        Camera.Parameters parameters = Fotoapparat.getOpenCamera().getParameters();
        parameters.setPictureSize(640, 480);
        Fotoapparat.getOpenCamera().setParameters(parameters);
    }

    /** The overlay draws its frame from the frames seen so far; then the shutter. */
    void shoot() {
        draw();
        camera.activity.findViewById(R.id.shutterButton).performClick();
    }

    void draw() {
        camera.activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
    }

    static void face(String face) {
        System.setProperty(FaceDetector.SETTING, face);
    }

    /** The camera window finishes; its result goes back through the vision window to the component (a photo: the preview opens). */
    void cameraClosed() throws InterruptedException {
        waitFinish(camera);
        window.receiveFrom(camera);
        window.idle(100);
        page.receiveFrom(window);
        page.idle(300);
    }

    /** Uses the photo the preview window shows, which must be usable; returns the page's answer. */
    static JSONObject usePhoto(PageDriver page, WebView web) {
        PageDriver preview = page.openedWindow();
        View use = preview.activity.findViewById(R.id.preview_fragment_btn_use_photo);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        preview.idle(100);
        page.receiveFrom(preview);
        return page.await(web, 1).get(0).json();
    }

    @Test
    public void visionCardPhotoIsCheckedPreviewedAndAnswered() throws Exception {
        open(4);
        // the card frame is 608x384 at (16,48); the card photo's face 79 to 97 px wide
        face("300,200,90,110,1,1");
        frames(camera, 10);
        shoot();
        cameraClosed();
        JSONObject answer = usePhoto(page, web);
        assertEquals("200", answer.getString("code"));
        Bitmap photo = BitmapFactory.decodeFile(answer.getString("imagePath"));
        // the 608x384 card frame, scaled to fit 1024x1024
        assertEquals(1024, photo.getWidth());
        assertEquals(647, photo.getHeight());
    }

    @Test
    public void personCameraTakesThePhotoItselfAfterABlinkAndTheCountdown() throws Exception {
        open(3);
        // the square frame is 384x384 at (128,48); the face must be at least 115 px wide
        face("200,100,200,240,0.9,0.9");
        frames(camera, 10);
        face("200,100,200,240,0.1,0.1");
        frames(camera, 1);
        face("200,100,200,240,0.9,0.9");
        frames(camera, 12);
        assertEquals(View.GONE, camera.activity.findViewById(R.id.shutterButton).getVisibility());
        // the countdown runs 3 s of the wall clock and ends when the overlay draws
        Thread.sleep(3100);
        draw();
        frames(camera, 2);
        cameraClosed();
        JSONObject answer = usePhoto(page, web);
        assertEquals("200", answer.getString("code"));
        // the square frame, scaled to fit 1024x1024
        Bitmap photo = BitmapFactory.decodeFile(answer.getString("imagePath"));
        assertEquals(1024, photo.getWidth());
        assertEquals(1024, photo.getHeight());
    }

    /** A work permit without a face may only be retaken; retake asks again and opens a new camera. */
    @Test
    public void unverifiedWorkPermitCanOnlyBeRetaken() throws Exception {
        open(8);
        frames(camera, 3);
        shoot();
        cameraClosed();
        PageDriver preview = page.openedWindow();
        assertEquals(View.GONE, preview.activity.findViewById(R.id.preview_fragment_btn_use_photo).getVisibility());
        assertEquals(View.VISIBLE, preview.activity.findViewById(R.id.layout_warning).getVisibility());
        preview.activity.findViewById(R.id.preview_fragment_btn_retake).performClick();
        preview.idle(100);
        page.receiveFrom(preview);

        page.idle(3000);
        window = page.openedWindow();
        camera = window.openedWindow();
        face("10,10,40,50");
        frames(camera, 8);
        shoot();
        cameraClosed();
        assertEquals("200", usePhoto(page, web).getString("code"));
    }

    @Test
    public void backOnTheCameraAnswers505() throws Exception {
        open(5);
        camera.activity.onBackPressed();
        cameraClosed();
        PageDriver.Answer answer = page.await(web, 1).get(0);
        assertEquals(0, answer.resultCode);
        assertEquals("505", answer.json().getString("code"));
    }

    @Test
    public void deniedCameraShowsTheSettingsAlertThenAnswers405() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        page = PageDriver.main("commands.html");
        web = page.post(camera(4));
        page.idle(3000);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(android.R.id.button2).performClick();
        assertEquals("405", page.await(web, 1).get(0).json().getString("code"));
    }

    /** Without auto-focus and the half-person camera: type 0 takes the document camera, the others the vision camera's modes. */
    @Test
    public void eachTypeOpensItsScreen() {
        page = PageDriver.main("commands.html");
        String[] screens = {"DocumentCameraFragment", "card", "normal", "person", "card", "normal", "normal", "card", "workPermit"};
        for (int type = 0; type < screens.length; type++) {
            page.post(camera(type));
            page.idle(3000);
            Intent opened = shadowOf(page.activity).peekNextStartedActivityForResult().intent;
            String screen;
            if (opened.getStringExtra("PROTOCOL_PARAM").contains("VisionCameraFragment")) {
                window = page.openedWindow();
                screen = shadowOf(window.activity).getNextStartedActivityForResult().intent.getStringExtra("verify");
            } else {
                screen = opened.getStringExtra("PROTOCOL_PARAM").contains("DocumentCameraFragment") ? "DocumentCameraFragment" : opened.toString();
            }
            shadowOf(page.activity).getNextStartedActivityForResult();
            assertEquals("type " + type, screens[type], screen);
        }
    }
}
