/*
 * Runs an inline scanning screen: a border view with a blinking indicator sits over the camera
 * preview. A detected code is accepted only when it lies wholly inside the border and crosses the
 * border's middle row. Once a code is accepted, further codes are flagged to be ignored. If the
 * launching intent carried a folder, a rotated frame image sized to the border is saved there as a
 * PNG. The code's value and the image path are then returned to the caller and the activity
 * finishes. The border, indicator and label fields are set in onInitInLineOverlay and read by the
 * resize, detection and crop steps, so that setup has to run before them.
 */
package com.wellero.android.pacpre.barcodemutitrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.vision.Frame;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.GraphicOverlay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;

public class InLineCodeScannerActivity extends TitleCodeScannerActivity {
    /**
     * Intent extra key for the optional output folder; the factory methods add it only when the
     * folder is non-empty.
     */
    private static final String SAVE_FOLDER = "SAVE_FOLDER";
    private View mCodeBorder;
    private View mCodeIndicator;
    /**
     * Border bounds in view coordinates. They are built lazily by the first detection or crop and
     * are not rebuilt afterwards, so they keep the border's position at that moment.
     */
    private RectF mBorderRectF;
    private TextView mCodeLabelTextView;
    /**
     * Null or empty means saveCenterBitmap skips writing and no image path is returned.
     */
    private String mSaveFolder;

    /**
     * Builds on the base scanner's barcode intent and only retargets it to this class, so the
     * scan-mode extras set by the base are kept.
     */
    public static Intent createScanBarcode(Context context, String saveFolder) {
        Intent intent = CodeScannerActivity.createScanBarcode();
        intent.setClass(context, InLineCodeScannerActivity.class);
        if (!TextUtils.isEmpty(saveFolder)) {
            intent.putExtra(SAVE_FOLDER, saveFolder);
        }
        return intent;
    }

    public static Intent createScanQRCode(Context context, String saveFolder) {
        Intent intent = CodeScannerActivity.createScanQRCode();
        intent.setClass(context, InLineCodeScannerActivity.class);
        if (!TextUtils.isEmpty(saveFolder)) {
            intent.putExtra(SAVE_FOLDER, saveFolder);
        }
        return intent;
    }

    @Override
    protected void doInitView() {
        onInitInlineView();
    }

    /**
     * The inline overlay is added and bound before the title overlay is added.
     */
    protected void onInitInlineView() {
        onInitInLineOverlay(addInLineOverlay());
        onInitTitleView();
    }

    protected void onInitInLineOverlay(View view) {
        mCodeBorder = view.findViewById(R.id.border_barcode);
        mCodeIndicator = view.findViewById(R.id.barcode_indicator);
        mCodeLabelTextView = (TextView) view.findViewById(R.id.barcodeLabelText);
        // Cleared before the extra is read, so an intent without the extra leaves no folder.
        mSaveFolder = null;
        Intent intent = getIntent();
        if (intent != null) {
            mSaveFolder = intent.getStringExtra(SAVE_FOLDER);
        }
    }

    protected View addInLineOverlay() {
        return addOverlay(R.layout.inline_code_scanner_layout);
    }

    @Override
    protected void onInitScanBarcode() {
        super.onInitScanBarcode();
        // The cast requires the border's parent layout to be a RelativeLayout.
        RelativeLayout.LayoutParams mCodeBorderLayoutParams = (RelativeLayout.LayoutParams) mCodeBorder.getLayoutParams();
        mCodeBorderLayoutParams.width = (int) getResources().getDimension(R.dimen.border_width);
        mCodeBorderLayoutParams.height = (int) getResources().getDimension(R.dimen.border_height);
        mCodeBorder.setLayoutParams(mCodeBorderLayoutParams);
        animateIndicator();
    }

    @Override
    protected void onInitScanQRCode() {
        super.onInitScanQRCode();
        RelativeLayout.LayoutParams mCodeBorderLayoutParams = (RelativeLayout.LayoutParams) mCodeBorder.getLayoutParams();
        mCodeBorderLayoutParams.width = (int) getResources().getDimension(R.dimen.border_QR);
        mCodeBorderLayoutParams.height = (int) getResources().getDimension(R.dimen.border_QR);
        mCodeBorder.setLayoutParams(mCodeBorderLayoutParams);
        animateIndicator();
    }

    /**
     * Fades the indicator from opaque to clear and back again forever. With 200 ms per pass, a
     * full blink takes 400 ms.
     */
    private void animateIndicator() {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(200); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        mCodeIndicator.startAnimation(anim);
    }

    protected void setCodeLabel(@StringRes int resId) {
        mCodeLabelTextView.setText(resId);
    }

    protected void setCodeLabel(String label) {
        mCodeLabelTextView.setText(label);
    }

    @Override
    protected void onDetectCode(Set<BarcodeGraphic> barcodes) {
        // Vertical midpoint of the border. For example, with top 300 and bottom 500 the midpoint
        // is 400. A code spanning 390 to 420 passes the 20-pixel margin check (400 > 370 and 400 <
        // 440). A code spanning 430 to 470 fails it, because 400 > 410 is false.
        int centerY = (mCodeBorder.getBottom() - mCodeBorder.getTop()) / 2 + mCodeBorder.getTop();
        if (mBorderRectF == null) {
            mBorderRectF = new RectF(mCodeBorder.getLeft(), mCodeBorder.getTop(), mCodeBorder.getRight(), mCodeBorder.getBottom());
        }
        for (BarcodeGraphic barcodeGraphic : barcodes) {
            RectF barcodeRect = barcodeGraphic.getRectBarcode();
            if (barcodeRect == null) {
                continue;
            }
            // RectF.contains requires the whole code rectangle to lie inside the border; partial
            // overlap is skipped.
            if (!mBorderRectF.contains(barcodeRect)) {
                continue;
            }
            // The code must cross the border's horizontal centre line (with a small margin)
            if (!(centerY > barcodeRect.top - 20 && centerY < barcodeRect.bottom + 20)) {
                continue;
            }
            // QR codes are accepted whatever their shape. A barcode must be wider than it is tall,
            // so 200x80 is accepted and 80x200 is skipped. The first code that passes ends the
            // loop, so when several pass, the set's iteration order decides which one is returned.
            if (isScanQRCode()) {
                onDetectCode(barcodeGraphic);
                return;
            }
            if (barcodeRect.width() > barcodeRect.height()) {
                onDetectCode(barcodeGraphic);
                return;
            }
        }
    }

    /**
     * Detection is flagged to be ignored before the slower image save and result steps run.
     */
    protected void onDetectCode(BarcodeGraphic barcodeGraphic) {
        setIgnoreCode(true);
        String imagePath = saveCenterBitmap();
        sendResult(barcodeGraphic.getBarcode().displayValue, imagePath);
    }

    /**
     * Each extra is added only when its value is non-empty. The caller reads them under the keys
     * "data" and "imagePath".
     */
    protected void sendResult(String data, String imagePath) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(data)) {
            intent.putExtra("data", data);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            intent.putExtra("imagePath", imagePath);
        }
        super.setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * The file name comes from the current time in milliseconds. A path is returned only after the
     * compress and flush both succeed. Null is returned when no folder is set, no bitmap was
     * produced, or an IO error was caught. The stream is closed in the finally block in every
     * case.
     */
    protected String saveCenterBitmap() {
        if (TextUtils.isEmpty(mSaveFolder)) {
            return null;
        }
        File file = new File(mSaveFolder, "code_" + System.currentTimeMillis() + ".png");
        Bitmap fullBitmap = getCenterBitmap();
        if (fullBitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                fullBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                return file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if(fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    protected Bitmap getCenterBitmap() {
        GraphicOverlay overlay = onGetGraphicOverlay();
        // The border's view coordinates are divided by the overlay's frame-to-view factors to get frame pixel
        // coordinates.
        return getCenterBitmap(overlay.widthScaleFactor(), overlay.heightScaleFactor());
    }
    /**
     * Wraps the frame's grayscale bytes in a YuvImage using the frame's own format and encodes the
     * full frame to JPEG at quality 100. The JPEG is then decoded into a mutable bitmap. Dividing
     * the border's bounds by the scale factors gives the output size. For example, border x from
     * 100 to 500 with scaleX 2 gives left 50 and right 250, a width of 200.
     */
    private Bitmap getCenterBitmap(float scaleX, float scaleY) {
        if (mBorderRectF == null) {
            mBorderRectF = new RectF(mCodeBorder.getLeft(), mCodeBorder.getTop(), mCodeBorder.getRight(), mCodeBorder.getBottom());
        }
        Frame frame = getFrame();
        Frame.Metadata metadata = frame.getMetadata();
        byte[] grayscaleImageData = frame.getGrayscaleImageData().array();
        Rect fullRect = new Rect(0, 0, metadata.getWidth(), metadata.getHeight());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        YuvImage img = new YuvImage(grayscaleImageData, metadata.getFormat(), metadata.getWidth(), metadata.getHeight(), null);
        img.compressToJpeg(fullRect, 100,stream);
        byte[] byt = stream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bmp = BitmapFactory.decodeByteArray(byt, 0, byt.length, options);
        // Border area mapped from view coordinates back to frame coordinates
        Rect cropRect = new Rect();
        cropRect.left =  (int) (mBorderRectF.left / scaleX);
        cropRect.top =  (int) (mBorderRectF.top / scaleY);
        cropRect.right = (int) (mBorderRectF.right / scaleX);
        cropRect.bottom = (int) (mBorderRectF.bottom / scaleY);
        // The frame is drawn rotated about the canvas centre, so the output holds the central
        // border-sized window of the rotated frame.
        Bitmap bitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;

        int rotation = 0;
        // Maps Frame rotation constants to degrees; any other value, ROTATION_0 included, leaves
        // the rotation at 0.
        switch (metadata.getRotation()) {
            case (Frame.ROTATION_90):
                rotation = 90;
                break;
            case (Frame.ROTATION_180):
                rotation = 180;
                break;
            case (Frame.ROTATION_270):
                rotation = 270;
                break;
        }
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        canvas.translate(- bmp.getWidth() / 2, - bmp.getHeight() / 2);
        canvas.drawBitmap(bmp, 0, 0, null);
        // Only the drawn copy is returned, so the decoded frame bitmap is freed right away.
        bmp.recycle();
        return bitmap;
    }
}
