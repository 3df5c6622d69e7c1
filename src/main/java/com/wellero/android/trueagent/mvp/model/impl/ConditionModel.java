/*
 * Describes a tree of image-check conditions bound by Gson. toCondition turns that tree into live
 * ICondition objects. The weight and accept-weight types recurse into nested ConditionModel
 * children, and only children whose result is an IFloatResultCondition are used. One
 * ConditionAdapter is passed unchanged down the whole recursion, so every node reads the same
 * bitmap and face models. A node whose type is unknown, or whose required fields are absent,
 * yields null rather than throwing.
 */
package com.wellero.android.trueagent.mvp.model.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.wellero.android.trueagent.utils.conditions.AcceptWeightCondition;
import com.wellero.android.trueagent.utils.conditions.FakeCondition;
import com.wellero.android.trueagent.utils.conditions.HueColorCondition;
import com.wellero.android.trueagent.utils.conditions.ICondition;
import com.wellero.android.trueagent.utils.conditions.IFloatResultCondition;
import com.wellero.android.trueagent.utils.conditions.PersonCondition;
import com.wellero.android.trueagent.utils.conditions.PersonCondition2;
import com.wellero.android.trueagent.utils.conditions.PersonFaceOnCardCondition;
import com.wellero.android.trueagent.utils.conditions.WeightCondition;

public class ConditionModel {
    /**
     * These codes are matched against mType in toCondition; they must stay in step with the values
     * in the data.
     */
    private static final int WEIGHT_CONDITION_TYPE = 0;
    private static final int ACCEPT_WEIGHT_CONDITION_TYPE = 1;
    private static final int PERSON_FACE_ON_CARD_CONDITION_TYPE = 2;
    private static final int HUE_COLOR_CONDITION_TYPE = 3;
    private static final int PERSON_CONDITION_TYPE = 4;
    private static final int PERSON_CONDITION_2_TYPE = 5;
    private static final int FAKE_CONDITION_TYPE = -1;

    /**
     * With Gson and the implicit no-arg constructor, an object without a "type" key keeps -1 and
     * becomes a FakeCondition.
     */
    @SerializedName("type")
    public int mType = FAKE_CONDITION_TYPE;

    @SerializedName("person_face")
    public PersonFaceModel mPersonFaceModel;

    @SerializedName("card_picture_position")
    public CardPicturePositionModel mCardPicturePositionModel;

    @SerializedName("hue_color_condition")
    public HueColorConditionModel mHueColorConditionModel;

    @SerializedName("accept_weight_condition")
    public AcceptWeightConditionModel mAcceptWeightConditionModel;

    @SerializedName("weight_conditions")
    public WeightConditionModel[] mWeightConditionModels;

    /**
     * Dispatches on mType and builds only the fields that the type uses; the other fields are
     * ignored. It can return null, so callers and the recursive branches must check the result.
     */
    public ICondition toCondition(Context context, ConditionAdapter adapter) {
        ICondition c = null;
        switch (mType) {
            case FAKE_CONDITION_TYPE:
                c = new FakeCondition();
                break;
            case WEIGHT_CONDITION_TYPE:
                // A null or empty weight list returns null. A non-empty list whose children are
                // all rejected still returns an empty WeightCondition.
                if (mWeightConditionModels != null && mWeightConditionModels.length > 0) {
                    WeightCondition wc = new WeightCondition();
                    for (WeightConditionModel weightConditionModel : mWeightConditionModels) {
                        ConditionModel conditionModel = weightConditionModel.mConditionModel;
                        if (conditionModel != null) {
                            ICondition cc = conditionModel.toCondition(context, adapter);
                            // Children that are null or not IFloatResultCondition are skipped
                            // silently, along with their weights.
                            if (cc != null && cc instanceof IFloatResultCondition)
                                wc.addCondition((IFloatResultCondition) cc, weightConditionModel.mWeight);
                        }
                    }
                    c = wc;
                }
                break;
            case ACCEPT_WEIGHT_CONDITION_TYPE:
                // For example, accept_weight_value 0.7 around a type-3 child gives
                // AcceptWeightCondition(HueColorCondition, 0.7). A non-float child leaves c null.
                if (mAcceptWeightConditionModel != null && mAcceptWeightConditionModel.mConditionModel != null) {
                    float weight = mAcceptWeightConditionModel.mAcceptWeightValue;
                    ICondition cc = mAcceptWeightConditionModel.mConditionModel.toCondition(context, adapter);
                    if (cc != null && cc instanceof IFloatResultCondition)
                        c = new AcceptWeightCondition((IFloatResultCondition) cc, weight);
                }
                break;
            case PERSON_FACE_ON_CARD_CONDITION_TYPE:
                // The bitmap is fetched from the adapter at build time, so it must be set before
                // toCondition is called.
                if (mCardPicturePositionModel != null && mPersonFaceModel != null)
                    c = new PersonFaceOnCardCondition(context, adapter.bitmap(), mCardPicturePositionModel, mPersonFaceModel);
                break;
            case HUE_COLOR_CONDITION_TYPE:
                if (mHueColorConditionModel != null)
                    c = new HueColorCondition(context, adapter.bitmap(), mHueColorConditionModel.mMinHueAngle, mHueColorConditionModel.mMaxHueAngle);
                break;
            case PERSON_CONDITION_TYPE:
                // No null check here: a missing person_face is passed through as null. The face
                // models are taken from the adapter at build time.
                c = new PersonCondition(adapter.faceModels(), mPersonFaceModel);
                break;
            case PERSON_CONDITION_2_TYPE:
                c = new PersonCondition2(adapter.faceModels());
                break;
            // Any other type code falls through and returns null.
            default:
                break;
        }
        return c;
    }

    /**
     * Supplies the runtime inputs that the model data cannot carry: the captured image and the
     * detected faces.
     */
    public interface ConditionAdapter {
        Bitmap bitmap();
        FaceModel[] faceModels();
    }

    /**
     * Chained setters return this, so an adapter can be built in one expression; any value never
     * set reads back as null.
     */
    public static class ConditionAdapterImpl implements ConditionAdapter {
        private FaceModel[] mFaceModels;
        private Bitmap mBitmap;

        public ConditionAdapterImpl faceModels(FaceModel[] faceModels) {
            mFaceModels = faceModels;
            return this;
        }

        public ConditionAdapterImpl bitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public FaceModel[] faceModels() {
            return mFaceModels;
        }

        public Bitmap bitmap() {
            return mBitmap;
        }
    }
}
