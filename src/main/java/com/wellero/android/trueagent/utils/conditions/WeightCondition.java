/*
 * Combines several float-scoring conditions into one weighted average: conditions are added with
 * weights through chained addCondition calls, and check sums each score times its weight, then
 * divides by the total weight, clamped to 0..1.
 */
package com.wellero.android.trueagent.utils.conditions;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Condition สำหรับคำนวณค่าที่ต้องใช้ weight ในการคำนวณ
 */
public class WeightCondition implements IFloatResultCondition{
    /**
     * Maps each condition object to its weight; created lazily on the first add, so it stays null
     * until then.
     */
    private Hashtable<IFloatResultCondition, Float> mConditions;

    public WeightCondition addCondition(IFloatResultCondition condition, float weight) {
        if (mConditions == null) {
            mConditions = new Hashtable<>();
        }

        // Adding the same condition object again replaces its earlier weight instead of counting
        // it twice, and Hashtable throws NullPointerException for a null condition.
        mConditions.put(condition, weight);
        return this;
    }

    public WeightCondition clear() {
        if (mConditions != null) {
            mConditions.clear();
        }

        return this;
    }

    @Override
    public Float check() {
        float result = 0;

        // With no conditions registered, the result stays 0.
        if (mConditions != null && mConditions.size() > 0) {
            float totalWeight = 0;
            Enumeration<IFloatResultCondition> keys = mConditions.keys();
            while (keys.hasMoreElements()) {
                IFloatResultCondition key = keys.nextElement();
                float weight = mConditions.get(key);

                // นำค่าที่ได้จาก function check ของ condition คูณกับ weight
                result += key.check() * weight;
                totalWeight += weight;
            }

            // Scores 1.0 with weight 2 and 0.5 with weight 2 give 3 / 4 = 0.75; order of summing
            // does not change the result.
            result = toPercent(result, totalWeight);
        }

        return result;
    }

    private float toPercent(float a, float b) {
        float result = a / b;
        if (result > 1) {
            result = 1;
        } else if (result < 0) {
            result = 0;
        }

        return result;
    }
}
