package android.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stand-in for the Urovo platform SDK's PrinterManager (the i9000S's thermal printer). The page is
 * drawn on a white bitmap; printPage() hands it to nobody (there is no paper) and always succeeds,
 * so getStatus() is 0. A barcode is drawn as its text.
 */
public class PrinterManager {

    private Bitmap page;
    private Canvas canvas;
    private final Paint paint = new Paint();

    public int setupPage(int width, int height) {
        page = Bitmap.createBitmap(width, height > 0 ? height : 2000, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(page);
        return clearPage();
    }

    public int clearPage() {
        if (page != null) {
            page.eraseColor(Color.WHITE);
        }
        return 0;
    }

    public int setGrayLevel(int level) {
        return 0;
    }

    public int setSpeedLevel(int level) {
        return 0;
    }

    public int drawText(String text, int x, int y, String font, int size, boolean bold, boolean italic, int rotate) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0)));
        canvas.drawText(text, x, y + size, paint);
        return 0;
    }

    public int drawLine(int x1, int y1, int x2, int y2, int width) {
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(width);
        canvas.drawLine(x1, y1, x2, y2, paint);
        return 0;
    }

    public int drawBitmap(Bitmap bitmap, int x, int y) {
        canvas.drawBitmap(bitmap, x, y, null);
        return 0;
    }

    public int drawBarcode(String data, int x, int y, int type, int width, int height, int rotate) {
        return drawText(data, x, y, null, height, false, false, rotate);
    }

    public int getStatus() {
        return 0;
    }

    public int printPage(int rotate) {
        return 0;
    }

    public int paperFeed(int lines) {
        return 0;
    }
}
