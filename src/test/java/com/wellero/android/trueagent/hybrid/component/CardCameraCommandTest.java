package com.wellero.android.trueagent.hybrid.component;

import static com.wellero.android.trueagent.hybrid.component.CameraCommandTest.camera;
import static com.wellero.android.trueagent.hybrid.component.CameraCommandTest.frame;
import static com.wellero.android.trueagent.hybrid.component.CameraCommandTest.usePhoto;
import static com.wellero.android.trueagent.hybrid.component.CameraCommandTest.waitFinish;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.webkit.WebView;

import com.cyneno.android.tool.camera.CameraView;
import com.google.android.gms.vision.face.FaceDetector;
import com.wellero.android.trueagent.BundleConfig;
import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The card scanner (types 1, 2) on a camera with auto focus, and the half-person camera after it. */
@RunWith(RobolectricTestRunner.class)
public class CardCameraCommandTest {

    @Before
    public void autoFocusCamera() {
        new CameraCommandTest().backCamera();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
    }

    @After
    public void noFace() throws Exception {
        System.clearProperty(FaceDetector.SETTING);
        BundleConfig.write("enable_half_personal_camera", false);
    }

    /** Sends `call` x camera of `type`, scans a striped card and uses the previewed photo; returns the page's answer. */
    private static JSONObject scanCard(PageDriver page, int type) throws Exception {
        WebView web = page.post(camera(type));
        page.idle(3000);
        PageDriver window = page.openedWindow();
        PageDriver scanner = window.openedWindow();
        shadowOf((Camera) ReflectionHelpers.getField(scanner.activity, "mCamera")).invokePreviewCallback(frame(true));
        waitFinish(scanner);
        window.receiveFrom(scanner);
        window.idle(100);
        page.receiveFrom(window);
        page.idle(1000);
        return usePhoto(page, web);
    }

    @Test
    public void frontCardThenHalfPersonCamera() throws Exception {
        BundleConfig.write("enable_half_personal_camera", true);
        // the card photo's picture area is 143x168 px of the 512x323 card
        CameraCommandTest.face("40,40,60,70");
        PageDriver page = PageDriver.main("commands.html");
        JSONObject card = scanCard(page, 1);
        assertEquals("200", card.getString("code"));
        assertEquals(512, BitmapFactory.decodeFile(card.getString("imagePath")).getWidth());
        assertEquals(143, BitmapFactory.decodeFile(card.getString("optionalImagePath")).getWidth());
        JSONObject answer = halfPersonPhoto(page);
        assertEquals("200", answer.getString("code"));
        Bitmap photo = BitmapFactory.decodeFile(answer.getString("imagePath"));
        assertEquals(640, photo.getWidth());
    }

    /** Without a verified front card the half-person camera has no card picture to paste; the photo is still taken. */
    @Test
    public void halfPersonCameraWithoutAFrontCard() throws Exception {
        BundleConfig.write("enable_half_personal_camera", true);
        ReflectionHelpers.setStaticField(TrueAgentCameraComponent3.class, "mFrontCardImagePath", null);
        JSONObject answer = halfPersonPhoto(PageDriver.main("commands.html"));
        assertEquals("200", answer.getString("code"));
        assertEquals(640, BitmapFactory.decodeFile(answer.getString("imagePath")).getWidth());
    }

    /** Sends `call` x camera type 3 with the half-person camera on, takes the photo and uses it. */
    private static JSONObject halfPersonPhoto(PageDriver page) throws Exception {
        WebView web = page.post(camera(3));
        page.idle(3000);
        PageDriver window = page.openedWindow();
        // the overlay draws the card's picture beside the preview
        window.activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        window.idle(300);
        window.activity.findViewById(R.id.camera_fragment_2_btn_shutter).performClick();
        CameraView view = window.activity.findViewById(R.id.camera_fragment_2_cameraview);
        shadowOf(view.getCameraManager().getActiveCamera()).invokePreviewCallback(frame(false));
        waitFinish(window);
        page.receiveFrom(window);
        page.idle(300);
        return usePhoto(page, web);
    }

    @Test
    public void backCardIsNotChecked() throws Exception {
        // no face on the card: a front card would not pass its check
        JSONObject answer = scanCard(PageDriver.main("commands.html"), 2);
        assertEquals("200", answer.getString("code"));
    }
}
