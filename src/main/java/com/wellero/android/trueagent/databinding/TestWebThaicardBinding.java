/*
 * Holds typed references to the seven id views of the test_web_thaicard layout, two image/text
 * groups and four buttons, and offers static factories that inflate or bind that layout. Every
 * factory without a component argument fills in DataBindingUtil's default component and calls its
 * deprecated overload. That overload hands the layout id to DataBindingUtil, which builds the
 * concrete binding, so a subclass must pass the views to the constructor.
 */
package com.wellero.android.trueagent.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellero.android.trueagent.R;

public abstract class TestWebThaicardBinding extends ViewDataBinding {

    /**
     * Fields are final and set only in the constructor, so they point at the same views for the
     * binding's whole life.
     */
    @NonNull
    public final Button btGetLocation;

    @NonNull
    public final Button btReadThaicard;

    @NonNull
    public final Button btScanbarcode;

    @NonNull
    public final Button btSetting;

    @NonNull
    public final ImageView imgPerson;

    @NonNull
    public final TextView txtBarcode;

    @NonNull
    public final TextView txtDescription;

    /**
     * The component is typed as Object and cast to DataBindingComponent here; any other type fails
     * with a ClassCastException.
     */
    protected TestWebThaicardBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btGetLocation, Button btReadThaicard, Button btScanbarcode, Button btSetting,
        ImageView imgPerson, TextView txtBarcode, TextView txtDescription) {
        super((android.databinding.DataBindingComponent) _bindingComponent, _root, _localFieldCount);
        this.btGetLocation = btGetLocation;
        this.btReadThaicard = btReadThaicard;
        this.btScanbarcode = btScanbarcode;
        this.btSetting = btSetting;
        this.imgPerson = imgPerson;
        this.txtBarcode = txtBarcode;
        this.txtDescription = txtDescription;
    }

    @NonNull
    public static TestWebThaicardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // A null root with attachToRoot false leaves the view detached, as with any LayoutInflater
        // call.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TestWebThaicardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The result is cast to this type through the generic argument, so the layout must map to
        // a subclass of this binding.
        return DataBindingUtil.<TestWebThaicardBinding>inflate(inflater, R.layout.test_web_thaicard, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }

    @NonNull
    public static TestWebThaicardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static TestWebThaicardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // Passes a null parent and attachToRoot false, so the inflated view is never attached to a
        // parent.
        return DataBindingUtil.<TestWebThaicardBinding>inflate(inflater, R.layout.test_web_thaicard, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }

    /**
     * Binds a view that is already inflated instead of inflating a new one.
     */
    public static TestWebThaicardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TestWebThaicardBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        // Reuses the ViewDataBinding static bind with this layout's id and casts the result.
        return (TestWebThaicardBinding)bind((android.databinding.DataBindingComponent) bindingComponent, view, R.layout.test_web_thaicard);
    }
}
