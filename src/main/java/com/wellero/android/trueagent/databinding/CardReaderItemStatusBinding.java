/*
 * Holds typed references to the views of the card_reader_item_status layout: a title container and
 * three text views for title, status and description. The static inflate and bind overloads go
 * through DataBindingUtil, and those without a component argument pass the default component. The
 * concrete subclass passes the located views to the protected constructor, which keeps them in
 * public final fields.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

@SuppressWarnings(value={"unchecked", "deprecation"})
public abstract class CardReaderItemStatusBinding extends android.databinding.ViewDataBinding {

    // Casting the Object component to DataBindingComponent throws ClassCastException for any other
    // non-null type.
    @Deprecated
    @NonNull
    public static CardReaderItemStatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (CardReaderItemStatusBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.card_reader_item_status, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    // Inflates with no parent and no attachment.
    @Deprecated
    @NonNull
    public static CardReaderItemStatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (CardReaderItemStatusBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.card_reader_item_status, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    // Looks up the binding for an existing view under card_reader_item_status and casts the result
    // to this type.
    @Deprecated
    public static CardReaderItemStatusBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        return (CardReaderItemStatusBinding) bind((android.databinding.DataBindingComponent) bindingComponent, view, com.wellero.android.trueagent.R.layout.card_reader_item_status);
    }
    // The subclass passes 0 for localFieldCount, since no observable fields are used.
    protected CardReaderItemStatusBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.RelativeLayout layoutTitle, android.widget.TextView txtDescription, android.widget.TextView txtStatus, android.widget.TextView txtTitle) {
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.layoutTitle = layoutTitle;
        this.txtDescription = txtDescription;
        this.txtStatus = txtStatus;
        this.txtTitle = txtTitle;
    }
    @NonNull
    public final android.widget.RelativeLayout layoutTitle;
    @NonNull
    public final android.widget.TextView txtDescription;
    @NonNull
    public final android.widget.TextView txtStatus;
    @NonNull
    public final android.widget.TextView txtTitle;
    // Default-component form of the four-argument inflate.
    @NonNull
    public static CardReaderItemStatusBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Default-component form of the detached inflate.
    @NonNull
    public static CardReaderItemStatusBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Default-component form of bind.
    public static CardReaderItemStatusBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}
