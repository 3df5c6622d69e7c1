/*
 * Scores a bitmap against a hue range, returning the percentage that the bitmap utility's hue
 * count computes between the given minimum and maximum hue.
 */
package com.wellero.android.trueagent.utils.conditions;

import android.content.Context;
import android.graphics.Bitmap;

import com.wellero.android.trueagent.utils.BitmapUtil;

/**
 * Condition สำหรับตรวจสอบว่าค่าสีของรูปอยู่ในค่าที่กำหนดหรือไม่
 * คืนค่าเป็น %
 */
public class HueColorCondition extends BitmapCondition {
    private float mMinHue;
    private float mMaxHue;

    public HueColorCondition(Context context, Bitmap subject, float minHue, float maxHue) {
        super(context, subject);
        mMinHue = minHue;
        mMaxHue = maxHue;
    }

    @Override
    protected float onCheck(Bitmap subject) {
        // The hue bounds are passed on as given; no clamping or ordering of them happens here.
        return BitmapUtil.hueColorCountAsPercent(subject, mMinHue, mMaxHue);
    }
}
