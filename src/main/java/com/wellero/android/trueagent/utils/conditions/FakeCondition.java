/*
 * Scoring condition that always reports a full score of 1, whatever the input.
 */
package com.wellero.android.trueagent.utils.conditions;

/**
 * Condition ที่คืนค่า 1 เสมอ
 */
public class FakeCondition implements IFloatResultCondition {
    @Override
    public Float check() {
        return 1.0f;
    }
}
