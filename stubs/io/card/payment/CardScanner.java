package io.card.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

/**
 * Stand-in for card.io's CardScanner, fed with the caller's NV21 preview frames (it opens no camera
 * of its own). Its guide frame is the centred box of a card's shape (85.60 x 53.98) 80% of the
 * frame wide, or 80% high if that is smaller. For each frame it works out a focus score: the mean
 * difference between neighbouring luminance values inside the guide frame (0..255; a blank frame
 * scores 0). A frame scoring at least the accepted focus score is a detected card: the listener
 * gets onCardDetected with the frame and the guide frame's part of it as a bitmap. Every frame gives
 * onEdgeUpdate; the first also gives onFirstFrame.
 */
public class CardScanner {

    public interface CardScannerListener {
        void onFirstFrame(int orientation);

        void onEdgeUpdate(DetectionInfo detectionInfo);

        void onCardDetected(byte[] data, Camera camera, Bitmap scannedBitmap, DetectionInfo detectionInfo);
    }

    private static final float CARD_RATIO = 85.60f / 53.98f;

    private final float acceptFocusScore;
    private final CardScannerListener listener;
    private int orientation;
    private int previewWidth;
    private int previewHeight;
    private boolean firstFrame = true;
    private boolean scanning;

    public CardScanner(Context context, float acceptFocusScore, Object unused, int orientation, CardScannerListener listener) {
        this(context, acceptFocusScore, orientation, listener);
    }

    public CardScanner(Context context, float acceptFocusScore, int orientation, CardScannerListener listener) {
        this.acceptFocusScore = acceptFocusScore;
        this.orientation = orientation;
        this.listener = listener;
    }

    /** The stand-in never opens a camera: frames come through onPreviewFrame. */
    public void useCamera(boolean useCamera) {
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void prepareScanner() {
        firstFrame = true;
        scanning = true;
    }

    public void setDeviceOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Rect getGuideFrame(int width, int height) {
        int w = Math.round(width * 0.8f);
        int h = Math.round(w / CARD_RATIO);
        if (h > height * 0.8f) {
            h = Math.round(height * 0.8f);
            w = Math.round(h * CARD_RATIO);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public void pauseScanning() {
        scanning = false;
    }

    public void endScanning() {
        scanning = false;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        int w = previewWidth;
        int h = previewHeight;
        if (!scanning || data == null || w <= 0 || h <= 0 || data.length < w * h) {
            return;
        }
        if (firstFrame) {
            firstFrame = false;
            listener.onFirstFrame(orientation);
        }
        Rect guide = getGuideFrame(w, h);
        long sum = 0;
        long count = 0;
        for (int y = guide.top; y < guide.bottom; y++) {
            for (int x = guide.left + 1; x < guide.right; x++) {
                sum += Math.abs((data[y * w + x] & 0xFF) - (data[y * w + x - 1] & 0xFF));
                count++;
            }
        }
        DetectionInfo info = new DetectionInfo();
        info.focusScore = count == 0 ? 0 : (float) sum / count;
        info.cardDetected = info.focusScore >= acceptFocusScore;
        listener.onEdgeUpdate(info);
        if (info.cardDetected && scanning) {
            listener.onCardDetected(data, camera, crop(data, w, guide), info);
        }
    }

    /** The guide frame's part of an NV21 frame, as gray levels. */
    private static Bitmap crop(byte[] data, int w, Rect guide) {
        int[] pixels = new int[guide.width() * guide.height()];
        for (int y = 0; y < guide.height(); y++) {
            for (int x = 0; x < guide.width(); x++) {
                int l = data[(guide.top + y) * w + guide.left + x] & 0xFF;
                pixels[y * guide.width() + x] = 0xFF000000 | (l << 16) | (l << 8) | l;
            }
        }
        return Bitmap.createBitmap(pixels, guide.width(), guide.height(), Bitmap.Config.ARGB_8888);
    }
}
