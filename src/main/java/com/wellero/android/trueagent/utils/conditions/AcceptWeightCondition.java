/*
 * Turns a float score from another condition into pass or fail by comparing it with a fixed
 * threshold, so a weighted or percent score can gate a yes/no decision.
 */
package com.wellero.android.trueagent.utils.conditions;

/**
 * Condition ที่ผ่านเมื่อค่าที่ได้จาก condition มีค่าตั้งแต่ค่าที่กำหนดขึ้นไป
 */
public class AcceptWeightCondition implements ICondition<Boolean> {
    private IFloatResultCondition mFloatResultCondition;
    private float mAcceptConditionValue;

    public AcceptWeightCondition(IFloatResultCondition floatResultCondition, float acceptConditionValue) {
        mFloatResultCondition = floatResultCondition;
        mAcceptConditionValue = acceptConditionValue;
    }

    @Override
    public Boolean check() {
        // The comparison is inclusive, so a score of 0.5 against a threshold of 0.5 gives true.
        return mFloatResultCondition.check() >= mAcceptConditionValue;
    }
}
