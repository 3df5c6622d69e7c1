/*
 * Gives typed access to the menu_layout layout, whose one id-bearing view is the RecyclerView
 * menus. Static inflate and bind go through DataBindingUtil, which builds MenuLayoutBindingImpl.
 * That subclass finds the RecyclerView and hands it to the protected constructor. The overloads
 * without a component use the default one.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Binding for the menu_layout layout. It holds typed references to the views that have ids, so
 * callers skip findViewById.
 */
@SuppressWarnings(value={"unchecked", "deprecation"})
public abstract class MenuLayoutBinding extends android.databinding.ViewDataBinding {

    @Deprecated
    @NonNull
    public static MenuLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates R.layout.menu_layout through DataBindingUtil and casts the result; a null
        // component stays null after the cast.
        return (MenuLayoutBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.menu_layout, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    @NonNull
    public static MenuLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // The parent is null and attachToRoot is false, so the caller places the returned root.
        return (MenuLayoutBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.menu_layout, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    public static MenuLayoutBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // For a view that was already inflated from menu_layout.
        return (MenuLayoutBinding) bind((android.databinding.DataBindingComponent) bindingComponent, view, com.wellero.android.trueagent.R.layout.menu_layout);
    }
    // The generated subclass is the only caller, and it passes the RecyclerView found by id.
    protected MenuLayoutBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.support.v7.widget.RecyclerView menus) {
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.menus = menus;
    }
    // Assigned once in the constructor.
    @NonNull
    public final android.support.v7.widget.RecyclerView menus;
    // Uses DataBindingUtil's default component.
    @NonNull
    public static MenuLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Binds an existing view with the default component.
    public static MenuLayoutBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}
