/*
 * Passes when any non-null face in the array has a confidence of at least 0.30, logging each
 * face's confidence and eye distance as it scans; eye distance plays no part in the result.
 */
package com.wellero.android.trueagent.utils.conditions;

import com.cyneno.android.tool.Log;
import com.wellero.android.trueagent.mvp.model.impl.FaceModel;

public class PersonCondition2 implements ICondition<Boolean> {
    private FaceModel[] mFaceModels;

    public PersonCondition2(FaceModel[] faceModels) {
        mFaceModels = faceModels;
    }

    @Override
    public Boolean check() {
        if (mFaceModels != null) {
            for (FaceModel faceModel : mFaceModels) {
                if (faceModel != null) {
                    Log.e("faceModel.mConfidence = " + faceModel.mConfidence);
                    Log.e("faceModel.mEyeDistance = " + faceModel.mEyeDistance);

                    // The threshold is inclusive, so exactly 0.30 passes, and scanning stops at
                    // the first face that reaches it.
                    if (faceModel.mConfidence >= 0.30f) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
