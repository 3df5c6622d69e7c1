package com.wellero.android.trueagent.utils.conditions;

/**
 * interface สำหรับ check เงื่อนไข
 */
public interface ICondition<G> {
    /**
     * Implementations in this package compute the result afresh on every call.
     */
    G check();
}
