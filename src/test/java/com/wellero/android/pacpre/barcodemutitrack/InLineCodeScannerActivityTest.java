/*
 * Tests the inline scanner activity under Robolectric. Each test builds the activity from one of
 * its factory intents, shows it synthetic frames with helpers from BarcodeNewCaptureActivityTest,
 * and reads the result intent it finishes with. The barcode test checks that a code above the
 * border and a QR code do not end the scan, that a wide code inside the border does, and that the
 * saved picture is the border's crop. The QR test checks the square border's height and that no
 * picture path comes back when no folder is given.
 */
package com.wellero.android.pacpre.barcodemutitrack;

import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.code;
import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.readCrop;
import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.show;
import static com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivityTest.startScanner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The inline scanner screen as a caller starts it; 320x240 frames on a 320x470 view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = BarcodeNewCaptureActivityTest.ShadowGrayYuvImage.class)
public class InLineCodeScannerActivityTest {
    /**
     * The test application serves as the context for the factory intents and supplies the cache
     * folder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static InLineCodeScannerActivity start(Intent intent) {
        // The back camera is registered before setup() runs the activity's create, start and
        // resume steps, so a camera is present when the activity goes looking for one.
        BarcodeNewCaptureActivityTest.addBackCamera();
        return Robolectric.buildActivity(InLineCodeScannerActivity.class, intent).setup().get();
    }

    @Test
    public void aWideBarcodeInsideTheBorderComesBackWithItsPicture() throws Exception {
        // Passing the cache folder as the image folder makes the activity save a picture of the
        // scan.
        InLineCodeScannerActivity activity = start(InLineCodeScannerActivity.createScanBarcode(app, app.getCacheDir().getAbsolutePath()));
        assertEquals("Scan barcode", ((TextView) activity.findViewById(R.id.txt_title_toolbar)).getText().toString());
        Camera camera = startScanner(activity);
        // the 280x140 border spans frame rows 84 to 155; above it, and a code taller than wide, are passed over
        show(activity, camera, code(BarcodeFormat.CODE_128, "885000123", 60, 20, 200, 40));
        show(activity, camera, code(BarcodeFormat.QR_CODE, "885000123", 140, 100, 40, 40));
        // Neither earlier frame ended the scan, so the activity is still running.
        assertFalse(activity.isFinishing());
        // The same code moved down: its rows 100 to 140 now lie within the border's rows 84 to
        // 155.
        show(activity, camera, code(BarcodeFormat.CODE_128, "885000123", 60, 100, 200, 40));
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The decoded text comes back under the "data" extra.
        assertEquals("885000123", result.getStringExtra("data"));
        // the 280x140 border over a view 1.0 x 1.958 times the frame
        assertEquals("885000123", readCrop(result.getStringExtra("imagePath"), 280, 71));
    }

    @Test
    public void aQrCodeInTheSquareComesBackWithoutAPictureWhenNoFolderIsGiven() throws Exception {
        // A null folder means no picture is expected.
        InLineCodeScannerActivity activity = start(InLineCodeScannerActivity.createScanQRCode(app, null));
        assertEquals("Scan QR code", ((TextView) activity.findViewById(R.id.txt_title_toolbar)).getText().toString());
        // For QR codes the border is laid out 220 pixels high.
        assertEquals(220, activity.findViewById(R.id.border_barcode).getLayoutParams().height);
        // An 80x80 QR code at 120,80 lies inside the 320x240 frame.
        show(activity, startScanner(activity), code(BarcodeFormat.QR_CODE, "https://example.org/sim", 120, 80, 80, 80));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("https://example.org/sim", result.getStringExtra("data"));
        // With no folder, the result intent has no "imagePath" extra, so getStringExtra gives
        // null.
        assertNull(result.getStringExtra("imagePath"));
    }
}
