/*
 * Scores a bitmap by detecting faces and comparing the first one with a reference face model:
 * confidence and eye distance each become a fraction of the reference value, and the two are
 * averaged with equal weight. A bitmap with no detected face scores 0.
 */
package com.wellero.android.trueagent.utils.conditions;

import android.content.Context;
import android.graphics.Bitmap;

import com.wellero.android.trueagent.mvp.model.impl.PersonFaceModel;
import com.wellero.android.trueagent.utils.BitmapUtil;

/**
 * Condition สำหรับเทียบหน้าคนในภาพกับค่า confidence และ eyeDistance ที่กำหนด
 * คืนค่าเป็น %
 */
public class PersonFaceCondition extends BitmapCondition {

    private PersonFaceModel mPersonFaceModel;

    public PersonFaceCondition(Context context, Bitmap subject, PersonFaceModel personFaceModel) {
        super(context, subject);
        mPersonFaceModel = personFaceModel;
    }

    @Override
    protected float onCheck(Bitmap subject) {
        BitmapUtil.IFace face = null;
        BitmapUtil.IFace[] faces = BitmapUtil.checkFaces(getContext(), subject);
        // Only the first detected face is scored; any further faces are ignored.
        if (faces != null && faces.length > 0) {
            face = faces[0];
        }

        if (face == null) {
            return 0;
        }

        float confidence = mPersonFaceModel.mConfidence;
        float eyeDistance = mPersonFaceModel.mEyeDistance;

        Context context = getContext();
        // Equal weights of 0.5 make this a plain average: confidence at 0.9 of the reference and
        // eye distance at or above it give (0.9 × 0.5 + 1 × 0.5) / 1 = 0.95.
        WeightCondition weightCondition = new WeightCondition()
                .addCondition(new PercentCondition(context, face.confidence(), confidence), 0.50F)
                .addCondition(new PercentCondition(context, face.eyeDistance(), eyeDistance), 0.50F);

        return weightCondition.check();
    }
}
