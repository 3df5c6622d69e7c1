/*
 * Links the camera_person_layout views to the fields of CameraPersonLayoutBinding. mapBindings
 * fills a five-slot array using the id table, and the constructor passes slots 1 to 4 to the
 * superclass, clears tags and marks itself dirty. With no variables in the layout, the dirty flag
 * only records whether a rebind is pending.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class CameraPersonLayoutBindingImpl extends CameraPersonLayoutBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 (root LinearLayout) and 1 (cameraBody) are absent because they are found by
        // binding tags, so ids fill slots 2 to 4 and five slots are needed.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.cameraView, 2);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.previewImage, 3);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.shutterBtn, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CameraPersonLayoutBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five is one more than the highest slot index, 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CameraPersonLayoutBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here slot order matches the parameter order: body 1, camera view 2, preview 3, shutter
        // 4.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.view.View) bindings[2]
            , (com.cyneno.android.tool.widget.LazyImageView) bindings[3]
            , (android.widget.ImageButton) bindings[4]
            );
        // Clears the binding tags used to locate cameraBody and the root.
        this.cameraBody.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag defined.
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
        // Accepts any id and ignores the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound, so the method only resets the pending state.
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
