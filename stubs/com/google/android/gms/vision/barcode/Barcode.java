package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

/** Stand-in for Mobile Vision's Barcode: a decoded barcode, its format and corner points. */
public class Barcode {

    public static final int ALL_FORMATS = 0;
    public static final int CODE_128 = 1;
    public static final int CODE_39 = 2;
    public static final int CODE_93 = 4;
    public static final int CODABAR = 8;
    public static final int DATA_MATRIX = 16;
    public static final int EAN_13 = 32;
    public static final int EAN_8 = 64;
    public static final int ITF = 128;
    public static final int QR_CODE = 256;
    public static final int UPC_A = 512;
    public static final int UPC_E = 1024;
    public static final int PDF417 = 2048;
    public static final int AZTEC = 4096;

    public static final int TEXT = 7;

    public int format;
    /**
     * This is always TEXT here, and there are no typed fields such as url or wifi. Mobile Vision
     * sets the value type it recognizes.
     */
    public int valueFormat = TEXT;
    public String rawValue;
    public String displayValue;
    public Point[] cornerPoints;

    /** The smallest box around the corner points. */
    public Rect getBoundingBox() {
        Rect box = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        for (Point p : cornerPoints) {
            box.left = Math.min(box.left, p.x);
            box.top = Math.min(box.top, p.y);
            box.right = Math.max(box.right, p.x);
            box.bottom = Math.max(box.bottom, p.y);
        }
        return box;
    }
}
