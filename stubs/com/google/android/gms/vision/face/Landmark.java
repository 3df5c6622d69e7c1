package com.google.android.gms.vision.face;

import android.graphics.PointF;

/** Stand-in for Mobile Vision's face Landmark: a point of a face and its type. */
public final class Landmark {

    public static final int BOTTOM_MOUTH = 0;
    public static final int LEFT_CHEEK = 1;
    /**
     * Mobile Vision's LEFT_EAR_TIP (2) and RIGHT_EAR_TIP (8) are absent here.
     */
    public static final int LEFT_EAR = 3;
    public static final int LEFT_EYE = 4;
    public static final int LEFT_MOUTH = 5;
    public static final int NOSE_BASE = 6;
    public static final int RIGHT_CHEEK = 7;
    public static final int RIGHT_EAR = 9;
    public static final int RIGHT_EYE = 10;
    public static final int RIGHT_MOUTH = 11;

    private final PointF position;
    private final int type;

    public Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
