/*
 * Gson-bound reference face values, confidence and eye distance, used by face-on-card and person
 * conditions.
 */
package com.wellero.android.trueagent.mvp.model.impl;

import com.google.gson.annotations.SerializedName;

public class PersonFaceModel {
    @SerializedName("confidence")
    public float mConfidence;
    @SerializedName("eye_distance")
    public float mEyeDistance;
}
