/*
 * Holds typed references to the views of the camera_fragment layout and offers static ways to
 * create them. The inflate overloads inflate the layout through DataBindingUtil, and bind attaches
 * to a view that is already inflated. Each overload without a component argument forwards to the
 * deprecated one, passing DataBindingUtil.getDefaultComponent(). The concrete subclass supplies
 * the view instances through the protected constructor, which stores them in public final fields
 * that stay fixed for the life of the binding.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings(value={"unchecked", "deprecation"})
public abstract class CameraFragmentBinding extends android.databinding.ViewDataBinding {

    // The component arrives as Object and is cast to DataBindingComponent, so any other non-null
    // type fails with ClassCastException at that cast.
    @Deprecated
    @NonNull
    public static CameraFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (CameraFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.camera_fragment, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    @Deprecated
    @NonNull
    public static CameraFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (CameraFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.camera_fragment, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    // Looks up the binding for an existing view under the camera_fragment layout id and casts the
    // result to this type.
    @Deprecated
    public static CameraFragmentBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (CameraFragmentBinding) bind((android.databinding.DataBindingComponent) bindingComponent, view, com.wellero.android.trueagent.R.layout.camera_fragment);
    }
    // localFieldCount is passed straight to ViewDataBinding; the subclass passes 0 because no
    // observable fields are tracked.
    protected CameraFragmentBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.ImageButton cameraFragmentBtnShutter, android.widget.RelativeLayout cameraFragmentCameraFrameLayout, android.view.View cameraFragmentCameraview, android.widget.RelativeLayout cameraFragmentRelativelayoutBody, android.widget.RelativeLayout cameraFragmentShutterLayout, com.cyneno.android.tool.widget.ToolTextView cameraFragmentTxtTitle, com.cyneno.android.tool.widget.ToolTextView cameraFragmentTxtWatermark) {
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.cameraFragmentBtnShutter = cameraFragmentBtnShutter;
        this.cameraFragmentCameraFrameLayout = cameraFragmentCameraFrameLayout;
        this.cameraFragmentCameraview = cameraFragmentCameraview;
        this.cameraFragmentRelativelayoutBody = cameraFragmentRelativelayoutBody;
        this.cameraFragmentShutterLayout = cameraFragmentShutterLayout;
        this.cameraFragmentTxtTitle = cameraFragmentTxtTitle;
        this.cameraFragmentTxtWatermark = cameraFragmentTxtWatermark;
    }
    @NonNull
    public final android.widget.ImageButton cameraFragmentBtnShutter;
    @NonNull
    public final android.widget.RelativeLayout cameraFragmentCameraFrameLayout;
    // Typed only as View, so code that needs a specific camera widget must cast it.
    @NonNull
    public final android.view.View cameraFragmentCameraview;
    @NonNull
    public final android.widget.RelativeLayout cameraFragmentRelativelayoutBody;
    @NonNull
    public final android.widget.RelativeLayout cameraFragmentShutterLayout;
    // Both text fields are the library's ToolTextView rather than the platform TextView.
    @NonNull
    public final com.cyneno.android.tool.widget.ToolTextView cameraFragmentTxtTitle;
    @NonNull
    public final com.cyneno.android.tool.widget.ToolTextView cameraFragmentTxtWatermark;
    // Default-component form of the four-argument inflate; root and attachToRoot behave as in
    // LayoutInflater.inflate.
    @NonNull
    public static CameraFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Default-component form of the detached inflate.
    @NonNull
    public static CameraFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Default-component form of bind for an already inflated camera_fragment view.
    public static CameraFragmentBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}
