/*
 * Gson-bound detected face: confidence, midpoint coordinates and eye distance, as the adapter
 * supplies them to person conditions.
 */
package com.wellero.android.trueagent.mvp.model.impl;

import com.google.gson.annotations.SerializedName;

public class FaceModel {
    @SerializedName("confidence")
    public float mConfidence;
    @SerializedName("midX")
    public float mMidX;
    @SerializedName("midY")
    public float mMidY;
    @SerializedName("eyesDistance")
    public float mEyeDistance;
}
