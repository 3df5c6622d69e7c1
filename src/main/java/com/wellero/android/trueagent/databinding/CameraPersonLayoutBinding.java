/*
 * Holds typed references to the views of the camera_person_layout layout: a body container, a
 * camera view, a LazyImageView preview and a shutter button. The static inflate and bind methods
 * reach DataBindingUtil, and each overload without a component argument forwards with the default
 * component. The concrete subclass passes the located views to the protected constructor, which
 * fixes them in public final fields.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings(value={"unchecked", "deprecation"})
public abstract class CameraPersonLayoutBinding extends android.databinding.ViewDataBinding {

    // The Object component is cast to DataBindingComponent, so a non-null argument of another type
    // throws ClassCastException.
    @Deprecated
    @NonNull
    public static CameraPersonLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (CameraPersonLayoutBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.camera_person_layout, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    // Inflates detached from any parent, so the caller attaches the returned root itself.
    @Deprecated
    @NonNull
    public static CameraPersonLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (CameraPersonLayoutBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.camera_person_layout, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    // Looks up the binding for an already inflated view under camera_person_layout and casts it to
    // this type.
    @Deprecated
    public static CameraPersonLayoutBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (CameraPersonLayoutBinding) bind((android.databinding.DataBindingComponent) bindingComponent, view, com.wellero.android.trueagent.R.layout.camera_person_layout);
    }
    // The subclass passes 0 for localFieldCount, so no observable fields are tracked.
    protected CameraPersonLayoutBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.RelativeLayout cameraBody, android.view.View cameraView, com.cyneno.android.tool.widget.LazyImageView previewImage, android.widget.ImageButton shutterBtn) {
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.cameraBody = cameraBody;
        this.cameraView = cameraView;
        this.previewImage = previewImage;
        this.shutterBtn = shutterBtn;
    }
    @NonNull
    public final android.widget.RelativeLayout cameraBody;
    // Declared only as View; callers needing a concrete camera widget must cast.
    @NonNull
    public final android.view.View cameraView;
    @NonNull
    public final com.cyneno.android.tool.widget.LazyImageView previewImage;
    @NonNull
    public final android.widget.ImageButton shutterBtn;
    // Default-component form of the four-argument inflate.
    @NonNull
    public static CameraPersonLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Default-component form of the detached inflate.
    @NonNull
    public static CameraPersonLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Default-component form of bind.
    public static CameraPersonLayoutBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}
