/*
 * Gson-bound minimum and maximum hue angles that HueColorCondition receives directly as its range.
 */
package com.wellero.android.trueagent.mvp.model.impl;

import com.google.gson.annotations.SerializedName;

public class HueColorConditionModel {
    @SerializedName("hue_min_angle")
    public float mMinHueAngle;
    @SerializedName("hue_max_angle")
    public float mMaxHueAngle;
}
