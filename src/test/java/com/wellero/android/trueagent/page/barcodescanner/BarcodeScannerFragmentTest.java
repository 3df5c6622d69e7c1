/*
 * Sends call x barcode from commands.html, drives the scanner activity it opens with the shadow
 * camera helpers from BarcodeNewCaptureActivityTest, and checks the answer the page receives. scan
 * holds the shared order of steps: post, idle, take the opened window, start its camera, let the
 * test's Scanning act, require the scanner to be finishing, hand its result back, then await one
 * answer. That answer must have requestCode "scan", resultCode 1 and code "200", and its data
 * object is returned. setUp adds a back camera and grants the camera permission before each test.
 */
package com.wellero.android.trueagent.page.barcodescanner;

import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.addBackCamera;
import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.code;
import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.pickName;
import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.show;
import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.startScanner;
import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.tapCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivity;
import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Off the i9000S, call x barcode opens the camera scanner for the method asked and answers with what it read. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerFragmentTest {
    /**
     * %s takes the data object's JSON text unquoted, so it must be a JSON object.
     */
    private static final String CALL = "{\"action\":\"call\",\"type\":\"barcode\",\"parameters\":{\"requestCode\":\"scan\",\"data\":%s}}";

    @Before
    public void setUp() {
        addBackCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Receives the scanner activity and the camera that startScanner returned. It may click views
     * or show frames, and may throw to fail the test.
     */
    interface Scanning {
        void on(BarcodeNewCaptureActivity scanner, Camera camera) throws Exception;
    }

    /** Sends the call, lets the opened scanner do its part and returns the page's answer. */
    private static JSONObject scan(String data, Scanning scanning) throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        WebView page = window.post(String.format(CALL, data));
        // The 500 ms idle lets the call open the scanner before openedWindow is read.
        window.idle(500);
        PageDriver scanner = window.openedWindow();
        BarcodeNewCaptureActivity activity = (BarcodeNewCaptureActivity) scanner.activity;
        scanning.on(activity, startScanner(activity));
        // The scanner must finish by itself after Scanning runs; otherwise this fails before any
        // answer is awaited.
        assertTrue(activity.isFinishing());
        // receiveFrom carries the scanner's result back to the page window, and only then can the
        // answer arrive.
        window.receiveFrom(scanner);
        PageDriver.Answer answer = window.await(page, 1).get(0);
        assertEquals("scan", answer.requestCode);
        assertEquals(1, answer.resultCode);
        assertEquals("200", answer.json().getString("code"));
        return answer.json().getJSONObject("data");
    }

    /**
     * Each element of codes is an array built by the code helper, and all of them are shown in one
     * frame.
     */
    private static JSONObject scan(String data, Object[]... codes) throws Exception {
        return scan(data, (scanner, camera) -> show(scanner, camera, codes));
    }

    @Test
    public void singleAnswersTheValue() throws Exception {
        JSONObject data = scan("{\"method\":\"single\"}", code(BarcodeFormat.CODE_128, "885000123", 60, 100, 200, 40));
        assertEquals("885000123", data.getString("result"));
        // Plain single answers only the value, with no image.
        assertFalse(data.has("imagePath"));
    }

    @Test
    public void singleWithRedLineAnswersTheValueAndTheCrop() throws Exception {
        JSONObject data = scan("{\"method\":\"singleWithRedLine\"}", code(BarcodeFormat.CODE_128, "885000123", 60, 100, 200, 40));
        assertEquals("885000123", data.getString("result"));
        // The red-line variant adds imagePath, which must point to an existing file.
        assertTrue(new File(data.getString("imagePath")).isFile());
    }

    @Test
    public void multipleAnswersNamesAndValues() throws Exception {
        JSONObject data = scan("{\"method\":\"multiple\",\"keys\":[\"mobile\",\"sim\"]}", (scanner, camera) -> {
            show(scanner, camera, code(BarcodeFormat.CODE_128, "0812345678", 60, 30, 200, 40),
                    code(BarcodeFormat.CODE_128, "8966001234", 60, 150, 200, 40));
            // freeze, name the first code (the other takes the name left), agree
            scanner.findViewById(R.id.graphicOverlay_click).performClick();
            tapCode(scanner, "0812345678");
            pickName(scanner, 0);
            scanner.findViewById(R.id.barcode_agree).performClick();
        });
        // For multiple, result is itself a JSON string mapping each key to the value it was given.
        JSONObject result = new JSONObject(data.getString("result"));
        assertEquals("0812345678", result.getString("mobile"));
        assertEquals("8966001234", result.getString("sim"));
    }

    @Test
    public void labelledScanWithItsButtonAnswersThePicture() throws Exception {
        JSONObject data = scan("{\"method\":\"singleAndCapture\",\"showButton\":true,\"barcodeLabel\":\"SIM barcode\","
                + "\"label\":\"No barcode?\",\"buttonLabel\":\"Photo\"}", (scanner, camera) -> {
            // barcodeLabel and buttonLabel become the texts of the two views.
            assertEquals("SIM barcode", ((TextView) scanner.findViewById(R.id.barcodeLabelText)).getText().toString());
            assertEquals("Photo", ((TextView) scanner.findViewById(R.id.takePicture)).getText().toString());
            // A frame with no codes is shown, then the picture view is tapped, so the answer has
            // imagePath but no result.
            show(scanner, camera);
            scanner.findViewById(R.id.takePictureView).performClick();
        });
        assertFalse(data.has("result"));
        assertTrue(new File(data.getString("imagePath")).isFile());
    }

    @Test
    public void labelledScanWithoutButtonAnswersTheValue() throws Exception {
        JSONObject data = scan("{\"method\":\"singleAndCapture\",\"barcodeLabel\":\"SIM barcode\"}", (scanner, camera) -> {
            // Without showButton, bottomBody is GONE. A code that is read gives both result and
            // imagePath.
            assertEquals(View.GONE, scanner.findViewById(R.id.bottomBody).getVisibility());
            show(scanner, camera, code(BarcodeFormat.CODE_128, "885000123", 60, 100, 200, 40));
        });
        assertEquals("885000123", data.getString("result"));
        assertTrue(new File(data.getString("imagePath")).isFile());
    }
}
