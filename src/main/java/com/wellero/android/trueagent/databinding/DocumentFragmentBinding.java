/*
 * Gives typed access to the views of the document_fragment layout, which has a header text, two
 * camera frames (each with an image button and a caption) and a submit button. Each static inflate
 * or bind call goes through DataBindingUtil, which creates the concrete
 * DocumentFragmentBindingImpl. That subclass finds the views and passes them to the protected
 * constructor, which stores them in the public final fields. The overloads without a component
 * argument use the default binding component and delegate to the deprecated overloads.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Binding for the document_fragment layout. It holds typed references to the views that have ids, so
 * callers skip findViewById.
 */
@SuppressWarnings(value={"unchecked", "deprecation"})
public abstract class DocumentFragmentBinding extends android.databinding.ViewDataBinding {

    // The deprecated overloads take the component as Object and cast it to DataBindingComponent,
    // so a null component passes through as null.
    @Deprecated
    @NonNull
    public static DocumentFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // DataBindingUtil inflates R.layout.document_fragment and returns the binding made for
        // that layout, cast here to this abstract type.
        return (DocumentFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.document_fragment, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    @NonNull
    public static DocumentFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // This passes a null parent and attachToRoot false, so the returned root is not attached
        // to any parent and the caller must add it.
        return (DocumentFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.document_fragment, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    public static DocumentFragmentBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // This wraps a view that was already inflated from document_fragment, so no new views are
        // created.
        return (DocumentFragmentBinding) bind((android.databinding.DataBindingComponent) bindingComponent, view, com.wellero.android.trueagent.R.layout.document_fragment);
    }
    // Only the generated subclass calls this, with views it has already resolved; localFieldCount
    // goes unchanged to ViewDataBinding.
    protected DocumentFragmentBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.ImageView documentFragmentBtnCamera1, android.widget.ImageView documentFragmentBtnCamera2, android.widget.Button documentFragmentBtnSubmit, android.widget.RelativeLayout documentFragmentFrameCamera1Layout, android.widget.RelativeLayout documentFragmentFrameCamera2Layout, android.widget.TextView documentFragmentTxtCamera1, android.widget.TextView documentFragmentTxtCamera2, android.widget.TextView documentFragmentTxtHeader) {
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.documentFragmentBtnCamera1 = documentFragmentBtnCamera1;
        this.documentFragmentBtnCamera2 = documentFragmentBtnCamera2;
        this.documentFragmentBtnSubmit = documentFragmentBtnSubmit;
        this.documentFragmentFrameCamera1Layout = documentFragmentFrameCamera1Layout;
        this.documentFragmentFrameCamera2Layout = documentFragmentFrameCamera2Layout;
        this.documentFragmentTxtCamera1 = documentFragmentTxtCamera1;
        this.documentFragmentTxtCamera2 = documentFragmentTxtCamera2;
        this.documentFragmentTxtHeader = documentFragmentTxtHeader;
    }
    // The view fields are assigned once, in the constructor, and never reassigned.
    @NonNull
    public final android.widget.ImageView documentFragmentBtnCamera1;
    @NonNull
    public final android.widget.ImageView documentFragmentBtnCamera2;
    @NonNull
    public final android.widget.Button documentFragmentBtnSubmit;
    @NonNull
    public final android.widget.RelativeLayout documentFragmentFrameCamera1Layout;
    @NonNull
    public final android.widget.RelativeLayout documentFragmentFrameCamera2Layout;
    @NonNull
    public final android.widget.TextView documentFragmentTxtCamera1;
    @NonNull
    public final android.widget.TextView documentFragmentTxtCamera2;
    @NonNull
    public final android.widget.TextView documentFragmentTxtHeader;
    // Same as the four-argument inflate, with DataBindingUtil's default component.
    @NonNull
    public static DocumentFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DocumentFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Same as the two-argument bind, with the default component.
    public static DocumentFragmentBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}
