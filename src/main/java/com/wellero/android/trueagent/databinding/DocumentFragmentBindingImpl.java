/*
 * Resolves the document_fragment views for DocumentFragmentBinding and carries no data, since the
 * layout declares no variables. A static table maps each view id to a slot. The public constructor
 * fills an array of 9 views through mapBindings, and the private constructor casts the slots to
 * their widget types for the superclass. After that, only the dirty-flag bookkeeping runs, and
 * executeBindings has nothing to apply.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Concrete binding for document_fragment. It has no variables or expressions; it only resolves views.
 */
public class DocumentFragmentBindingImpl extends DocumentFragmentBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a layout view id to its index in the bindings array that mapBindings fills; slot 0 is
     * left for the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 to 8 in layout order, and the private constructor depends on these
        // numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.document_fragment_txt_header, 1);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.document_fragment_frame_camera1_layout, 2);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.document_fragment_btn_camera1, 3);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.document_fragment_txt_camera1, 4);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.document_fragment_frame_camera2_layout, 5);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.document_fragment_btn_camera2, 6);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.document_fragment_txt_camera2, 7);
        sViewsWithIds.put(com.wellero.android.trueagent.R.id.document_fragment_btn_submit, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public DocumentFragmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 9 is the root plus the 8 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DocumentFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index comes from sViewsWithIds; for example, document_fragment_btn_camera1 was put
        // at 3, so bindings[3] is cast to ImageView for it.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[8]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            );
        // Slot 0 is the layout root, a ScrollView.
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This marks the binding dirty so that a first, empty, binding pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 exists, so any invalidation sets the flags to exactly 1.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from construction or invalidateAll until executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This reports success for any id, although nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so an invalidateAll that runs at the
            // same time is not lost.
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
