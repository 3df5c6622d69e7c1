/*
 * Gives typed access to the preview_fragment layout: a warning layout, retake and use-photo
 * buttons, a close control, a preview image and a button container. Static inflate and bind go
 * through DataBindingUtil, which creates the concrete binding for the layout. That subclass
 * resolves the views and passes them to the protected constructor, which stores them in public
 * final fields. The overloads without a component use DataBindingUtil's default component.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Binding for the preview_fragment layout. It holds typed references to the views that have ids, so
 * callers skip findViewById.
 */
@SuppressWarnings(value={"unchecked", "deprecation"})
public abstract class PreviewFragmentBinding extends android.databinding.ViewDataBinding {

    // The deprecated overloads accept the component as Object and cast it, so null passes through.
    @Deprecated
    @NonNull
    public static PreviewFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // DataBindingUtil inflates R.layout.preview_fragment and returns its generated binding,
        // cast to this type.
        return (PreviewFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.preview_fragment, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    @NonNull
    public static PreviewFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // A null parent and attachToRoot false leave the returned root detached.
        return (PreviewFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.preview_fragment, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    public static PreviewFragmentBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Wraps a view that was already inflated from preview_fragment.
        return (PreviewFragmentBinding) bind((android.databinding.DataBindingComponent) bindingComponent, view, com.wellero.android.trueagent.R.layout.preview_fragment);
    }
    // Two of the views are the tool library's ToolTextView and LazyImageView, so the subclass
    // casts those slots to these types, not to platform widgets.
    protected PreviewFragmentBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.RelativeLayout layoutWarning, android.widget.Button previewFragmentBtnRetake, android.widget.Button previewFragmentBtnUsePhoto, com.cyneno.android.tool.widget.ToolTextView previewFragmentCloseBtn, com.cyneno.android.tool.widget.LazyImageView previewFragmentImvPreview, android.widget.RelativeLayout previewFragmentRelativelayoutButtonContainer) {
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.layoutWarning = layoutWarning;
        this.previewFragmentBtnRetake = previewFragmentBtnRetake;
        this.previewFragmentBtnUsePhoto = previewFragmentBtnUsePhoto;
        this.previewFragmentCloseBtn = previewFragmentCloseBtn;
        this.previewFragmentImvPreview = previewFragmentImvPreview;
        this.previewFragmentRelativelayoutButtonContainer = previewFragmentRelativelayoutButtonContainer;
    }
    // Each view field is assigned once in the constructor.
    @NonNull
    public final android.widget.RelativeLayout layoutWarning;
    @NonNull
    public final android.widget.Button previewFragmentBtnRetake;
    @NonNull
    public final android.widget.Button previewFragmentBtnUsePhoto;
    @NonNull
    public final com.cyneno.android.tool.widget.ToolTextView previewFragmentCloseBtn;
    @NonNull
    public final com.cyneno.android.tool.widget.LazyImageView previewFragmentImvPreview;
    @NonNull
    public final android.widget.RelativeLayout previewFragmentRelativelayoutButtonContainer;
    // Delegates with the default component.
    @NonNull
    public static PreviewFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PreviewFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Binds an existing view with the default component.
    public static PreviewFragmentBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}
