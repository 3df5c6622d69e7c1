/*
 * Gson-bound entry pairing one nested condition with the weight it contributes inside a weight
 * condition.
 */
package com.wellero.android.trueagent.mvp.model.impl;

import com.google.gson.annotations.SerializedName;

public class WeightConditionModel {
    @SerializedName("condition")
    public ConditionModel mConditionModel;

    @SerializedName("weight")
    public float mWeight;
}
