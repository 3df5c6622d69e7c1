/*
 * Links the card_reader_item_status views to the fields of CardReaderItemStatusBinding. Every
 * child view is found by id into a five-slot array. The constructor hands the slots over in the
 * superclass parameter order, clears the root tag and marks itself dirty. The layout has no
 * variables, so the dirty flag only tracks a single pending rebind.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class CardReaderItemStatusBindingImpl extends CardReaderItemStatusBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Unlike the camera layouts, all four child views have ids and take slots 1 to 4; only
        // slot 0, the root LinearLayout, is found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.layout_title, 1);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.txt_title, 2);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.txt_status, 3);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.txt_description, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CardReaderItemStatusBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots cover indices 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CardReaderItemStatusBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order differs from slot order: layoutTitle 1, description 4, status 3, title
        // 2.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root needs its binding tag cleared, because every other view was found by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0, the only flag defined.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is reported as set, and the value is dropped.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole effect; no view is updated.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
