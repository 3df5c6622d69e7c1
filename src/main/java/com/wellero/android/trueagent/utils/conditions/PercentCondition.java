/*
 * Scores a float value as a fraction of a configured maximum, clamped to 0..1 by the base class
 * toPercent.
 */
package com.wellero.android.trueagent.utils.conditions;

import android.content.Context;

/**
 * Condition ที่คืนค่าเป็น % ของค่าที่กำหนดไว้
 */
public class PercentCondition extends Condition<Float> {
    private float mMaxValue;

    public PercentCondition(Context context, Float subject, float maxValue) {
        super(context, subject);
        mMaxValue = maxValue;
    }

    @Override
    protected float onCheck(Float subject) {
        // For example, 0.6 against a maximum of 0.8 gives 0.75, and 1.0 against 0.8 gives 1.
        return toPercent(subject, mMaxValue);
    }
}
