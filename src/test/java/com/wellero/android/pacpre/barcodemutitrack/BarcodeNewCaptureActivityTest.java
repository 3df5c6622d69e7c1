/*
 * Drives BarcodeNewCaptureActivity under Robolectric with a shadow back camera. startScanner fires
 * the preview surface callbacks and pulls the opened Camera out by reflection, and show draws
 * ZXing-made codes into a white NV21 frame and feeds it through the preview callback twice,
 * draining the main looper and drawing the overlay each time. The tests cover single mode, which
 * takes only a wide code crossing the red line, the crop saved under the border, and multiple
 * mode, where codes are named through the overlay and a list and reusing a name swaps two codes
 * after a confirm dialog.
 */
package com.wellero.android.pacpre.barcodemutitrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.CameraSource;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.CameraSourcePreview;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.GraphicOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BarcodeNewCaptureActivityTest {

    @Before
    public void addCamera() {
        addBackCamera();
    }

    /** The host's back camera, as a phone has it. */
    public static void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric reports no cameras unless one is added, so each test registers id 0 as a
        // back camera before the activity starts.
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Starts the scanner, lets the preview surface appear and returns its camera. */
    public static Camera startScanner(Activity activity) {
        CameraSourcePreview preview = activity.findViewById(R.id.preview);
        // The preview's first child is its SurfaceView, and the fake holder keeps the callbacks
        // registered on it.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) preview.getChildAt(0))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // No real surface is ever created under Robolectric, so the callbacks are fired by
            // hand to let the preview start its camera.
            callback.surfaceCreated(holder);
        }
        // mCameraSource and mCamera are private and reached by reflection, so renaming either
        // field breaks these helpers.
        CameraSource source = ReflectionHelpers.getField(activity, "mCameraSource");
        return ReflectionHelpers.getField(source, "mCamera");
    }

    /** Shows the camera a frame with the given codes (format, text, left, top, width, height). */
    public static void show(Activity activity, Camera camera, Object[]... codes) throws Exception {
        GraphicOverlay<BarcodeGraphic> overlay = activity.findViewById(R.id.graphicOverlay);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is a full-size Y plane followed by interleaved V and U at half height, so
        // width*height*3/2 bytes; 320x240 gives 115200.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Y of 255 is white and chroma of 128 is neutral, so the frame starts plain white.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        for (Object[] code : codes) {
            int left = (int) code[2], top = (int) code[3];
            // The loops below follow the matrix's own size, which ZXing can make larger than
            // requested; the code must still fit inside the frame or the index runs out of bounds.
            BitMatrix m = new MultiFormatWriter().encode((String) code[1], (BarcodeFormat) code[0], (int) code[4], (int) code[5]);
            for (int y = 0; y < m.getHeight(); y++)
                for (int x = 0; x < m.getWidth(); x++)
                    if (m.get(x, y)) nv21[(top + y) * size.width + left + x] = 0;
        }
        for (int i = 0; i < 2; i++) {
            shadowOf(camera).invokePreviewCallback(nv21);
            shadowOf(Looper.getMainLooper()).idle();
            // the screen draws the overlay between frames (a view of its own size, as on a device)
            overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Packs one code in the order show reads it: format, text, left, top, width, height.
     */
    public static Object[] code(BarcodeFormat format, String text, int left, int top, int width, int height) {
        return new Object[]{format, text, left, top, width, height};
    }

    @Test
    public void singleReadsOnlyAWideCodeOnTheRedLine() throws Exception {
        BarcodeNewCaptureActivity activity = Robolectric.buildActivity(BarcodeNewCaptureActivity.class, new Intent()).setup().get();
        Camera camera = startScanner(activity);
        // 320x240 frames on a 320x414 view: the red line is at frame row 120
        show(activity, camera, code(BarcodeFormat.CODE_128, "885000123", 60, 20, 200, 40));
        // This QR code covers rows 80 to 160 and crosses the line, but it is not a wide linear
        // code, so it is skipped too.
        show(activity, camera, code(BarcodeFormat.QR_CODE, "885000123", 120, 80, 80, 80));
        assertFalse(activity.isFinishing());
        // Rows 100 to 140 take in row 120, so this read ends the activity.
        show(activity, camera, code(BarcodeFormat.CODE_128, "885000123", 60, 100, 200, 40));
        assertTrue(activity.isFinishing());
        // The result code is 0 and the scanned value comes back in the data extra.
        assertEquals(0, shadowOf(activity).getResultCode());
        assertEquals("885000123", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = Application.class, shadows = ShadowGrayYuvImage.class)
    public void theCropIsTheFrameUnderTheBorder() throws Exception {
        File path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        Intent intent = new Intent().putExtra("imagePath", path.getAbsolutePath()).putExtra("oreientation", "portrait");
        BarcodeNewCaptureActivity activity = Robolectric.buildActivity(BarcodeNewCaptureActivity.class, intent).setup().get();
        show(activity, startScanner(activity), code(BarcodeFormat.CODE_128, "885000123", 60, 100, 200, 40));
        // The crop is written to the path given, which comes back in the imagePath extra; its 81
        // expected rows are the 140-row border divided by 1.725, rounded down.
        assertEquals(path.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("imagePath"));
        // the 280x140 border over a view 1.0 x 1.725 times the frame
        assertEquals("885000123", readCrop(path.getAbsolutePath(), 280, 81));
    }

    /** Checks the size of the PNG at `path` and returns the code read in it. */
    public static String readCrop(String path, int width, int height) throws Exception {
        // Decodes the PNG, asserts its size, then runs ZXing on its pixels; decode throws when no
        // code is found, which fails the calling test.
        byte[] png = Files.readAllBytes(new File(path).toPath());
        Bitmap crop = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(width, crop.getWidth());
        assertEquals(height, crop.getHeight());
        int[] pixels = new int[crop.getWidth() * crop.getHeight()];
        crop.getPixels(pixels, 0, crop.getWidth(), 0, 0, crop.getWidth(), crop.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(crop.getWidth(), crop.getHeight(), pixels)));
        return new MultiFormatReader().decode(image).getText();
    }

    @Test
    public void multipleMatchesCodesToNamesAndSwapsOnADuplicate() throws Exception {
        // muti_barcode turns on multiple mode, and input_barcode gives the names the codes are
        // matched to, in list order.
        Intent intent = new Intent().putExtra("muti_barcode", true)
                .putStringArrayListExtra("input_barcode", new ArrayList<>(Arrays.asList("mobile", "sim")));
        BarcodeNewCaptureActivity activity = Robolectric.buildActivity(BarcodeNewCaptureActivity.class, intent).setup().get();
        // Two codes at rows 30 and 150 in the same frame, so both are found together.
        show(activity, startScanner(activity), code(BarcodeFormat.CODE_128, "0812345678", 60, 30, 200, 40),
                code(BarcodeFormat.CODE_128, "8966001234", 60, 150, 200, 40));
        // Multiple mode does not finish on detection; the codes must be named first.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.graphicOverlay_click).performClick();

        // naming the first code names the other with the one name left
        tapCode(activity, "0812345678");
        pickName(activity, 0);
        // giving the second code the taken name swaps them, once confirmed
        tapCode(activity, "8966001234");
        pickName(activity, 0);
        // The swap waits for this dialog's positive button, and the looper idle after it lets the
        // updates that follow run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // barcode_agree finishes the activity with a JSON object mapping each name to its code.
        activity.findViewById(R.id.barcode_agree).performClick();

        assertTrue(activity.isFinishing());
        JSONObject data = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("data"));
        // After the swap mobile holds the second code and sim the first.
        assertEquals("8966001234", data.getString("mobile"));
        assertEquals("0812345678", data.getString("sim"));
    }

    public static void tapCode(BarcodeNewCaptureActivity activity, String value) {
        GraphicOverlay<BarcodeGraphic> overlay = activity.findViewById(R.id.graphicOverlay);
        // mGraphics is read directly, and a tap goes only to graphics whose display value matches,
        // at the centre of their barcode rectangle.
        for (BarcodeGraphic graphic : overlay.mGraphics) {
            if (graphic.getBarcode().displayValue.equals(value)) {
                float x = graphic.getRectBarcode().centerX(), y = graphic.getRectBarcode().centerY();
                long now = SystemClock.uptimeMillis();
                // A down and an up 50 ms later at the same point form a tap.
                overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                // Moving the clock 500 ms lets delayed tap handling run before the name list is
                // used.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        }
    }

    public static void pickName(BarcodeNewCaptureActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list_barcode);
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out the list by hand makes it bind item views; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric has no JPEG encoder for YuvImage: this one writes the Y plane as a gray JPEG. */
    @Implements(YuvImage.class)
    public static class ShadowGrayYuvImage {
        @RealObject
        YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            int[] pixels = new int[rect.width() * rect.height()];
            for (int i = 0; i < pixels.length; i++) {
                // Reads the Y byte at row rect.top + i / width and column rect.left + i % width of
                // the full frame, with & 0xff giving 0 to 255.
                int y = real.getYuvData()[(rect.top + i / rect.width()) * real.getWidth() + rect.left + i % rect.width()] & 0xff;
                // Multiplying by 0x010101 copies the gray value into red, green and blue, with
                // full alpha.
                pixels[i] = 0xff000000 | y * 0x010101;
            }
            // Returns the compress result, so compressToJpeg reports whether the JPEG was written.
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }
}
