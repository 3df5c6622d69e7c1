/*
 * Gson-bound pair that wraps one nested condition together with the acceptance weight applied to
 * its float result.
 */
package com.wellero.android.trueagent.mvp.model.impl;

import com.google.gson.annotations.SerializedName;

public class AcceptWeightConditionModel {
    @SerializedName("condition")
    public ConditionModel mConditionModel;

    @SerializedName("accept_weight_value")
    public float mAcceptWeightValue;
}
