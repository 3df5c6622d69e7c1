/*
 * Base for scoring conditions that hold a subject and a Context; check hands the stored subject to
 * the subclass's onCheck and returns its float score.
 */
package com.wellero.android.trueagent.utils.conditions;

import android.content.Context;

public abstract class Condition<T> implements IFloatResultCondition {
    private Context mContext;
    private T mSubject;

    public Condition(Context context, T subject) {
        mContext = context;
        mSubject = subject;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public Float check() {
        return onCheck(mSubject);
    }

    protected abstract float onCheck(T subject);

    /**
     * Divides a by b and clamps the result to 0..1, so 3/4 gives 0.75 and 6/4 gives 1; a zero b
     * with positive a clamps to 1, while 0/0 gives NaN, which passes both tests unchanged.
     */
    protected float toPercent(float a, float b) {
        float result = a / b;
        if (result > 1) {
            result = 1;
        } else if (result < 0) {
            result = 0;
        }

        return result;
    }
}
