/*
 * Passes when at least one detected face meets both the confidence and the eye distance minimums
 * taken from a reference face model, giving a yes/no person check.
 */
package com.wellero.android.trueagent.utils.conditions;

import com.wellero.android.trueagent.mvp.model.impl.FaceModel;
import com.wellero.android.trueagent.mvp.model.impl.PersonFaceModel;

/**
 * Condition สำหรับตรวจสอบว่ามีหน้าคนที่มีค่า confidence และ eyeDistance
 * ไม่น้อยกว่าค่าที่กำหนดหรือไม่
 */
public class PersonCondition implements ICondition<Boolean>{
    private FaceModel[] mFaceModels;
    private PersonFaceModel mPersonFaceModel;

    public PersonCondition(FaceModel[] faceModels, PersonFaceModel personFaceModel) {
        mFaceModels = faceModels;
        mPersonFaceModel = personFaceModel;
    }

    @Override
    public Boolean check() {
        // A null reference model, a null array or an empty array all give false without entering
        // the loop.
        if (mPersonFaceModel != null && mFaceModels != null && mFaceModels.length > 0) {
            float expectedConfidence = mPersonFaceModel.mConfidence;
            float expectedEyeDistance = mPersonFaceModel.mEyeDistance;
            for (FaceModel faceModel: mFaceModels) {
                // Both values must reach the reference, inclusive, and the first such face ends
                // the scan; confidence 0.8 and eye distance 40 pass against a reference of 0.7 and
                // 40.
                if (faceModel.mConfidence >= expectedConfidence && faceModel.mEyeDistance >= expectedEyeDistance) {
                    return true;
                }
            }
        }
        return false;
    }
}
