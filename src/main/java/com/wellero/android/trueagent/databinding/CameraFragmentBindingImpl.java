/*
 * Connects the camera_fragment views to the fields declared in CameraFragmentBinding. A static
 * table maps each view id to a slot in the array that mapBindings fills from the root. The private
 * constructor hands those slots to the superclass in its parameter order, clears the tags and
 * marks the binding dirty. The layout binds no variables or expressions, so the dirty-flag methods
 * only set and clear a single bit.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class CameraFragmentBindingImpl extends CameraFragmentBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root LinearLayout and slot 1 the body RelativeLayout; neither is listed
        // here because both are found by their binding tags, which gives eight slots, 0 through 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.camera_fragment_cameraview, 2);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.camera_fragment_camera_frame_layout, 3);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.camera_fragment_txt_watermark, 4);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.camera_fragment_txt_title, 5);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.camera_fragment_shutter_layout, 6);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.camera_fragment_btn_shutter, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public CameraFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 must exceed the highest slot index in sViewsWithIds, which is 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CameraFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: shutter button is slot
        // 7, frame layout 3, camera view 2, body 1, shutter layout 6, title 5, watermark 4.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.cyneno.android.tool.widget.ToolTextView) bindings[5]
            , (com.cyneno.android.tool.widget.ToolTextView) bindings[4]
            );
        // Clears the binding tags that were used to find the body and root views.
        this.cameraFragmentRelativelayoutBody.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is defined, so invalidation sets just that bit.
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
        // Reports success for any variable id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is applied to the views; clearing the flags makes hasPendingBindings return
        // false afterwards.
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
