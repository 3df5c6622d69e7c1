package com.wellero.android.trueagent.utils.conditions;

/**
 * interface สำหรับ Condition ที่คืนค่าเป็น float
 */
public interface IFloatResultCondition extends ICondition<Float> {
}
