/*
 * Gives typed access to the menu_element layout, whose one id-bearing view is the TextView menu.
 * The static inflate and bind methods go through DataBindingUtil, which creates
 * MenuElementBindingImpl. That subclass resolves the TextView and passes it to the protected
 * constructor. The component-less overloads fill in DataBindingUtil's default component.
 */
package com.wellero.android.trueagent.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Binding for the menu_element layout. It holds typed references to the views that have ids, so
 * callers skip findViewById.
 */
@SuppressWarnings(value={"unchecked", "deprecation"})
public abstract class MenuElementBinding extends android.databinding.ViewDataBinding {

    @Deprecated
    @NonNull
    public static MenuElementBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // DataBindingUtil inflates R.layout.menu_element and returns its generated binding, cast
        // to this type; the cast turns a null component into a null DataBindingComponent.
        return (MenuElementBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.menu_element, root, attachToRoot, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    @NonNull
    public static MenuElementBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the returned root has no parent until the
        // caller adds it.
        return (MenuElementBinding) android.databinding.DataBindingUtil.inflate(inflater, com.wellero.android.trueagent.R.layout.menu_element, null, false, (android.databinding.DataBindingComponent) bindingComponent);
    }
    @Deprecated
    public static MenuElementBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Wraps a view already inflated from menu_element instead of inflating a new one.
        return (MenuElementBinding) bind((android.databinding.DataBindingComponent) bindingComponent, view, com.wellero.android.trueagent.R.layout.menu_element);
    }
    // Called only by the generated subclass, with the TextView it found through the id table.
    protected MenuElementBinding(Object bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.TextView menu) {
        super((android.databinding.DataBindingComponent) bindingComponent, root_, localFieldCount);
        this.menu = menu;
    }
    // Set once in the constructor, never reassigned.
    @NonNull
    public final android.widget.TextView menu;
    // Delegates to the deprecated overload with the default component.
    @NonNull
    public static MenuElementBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MenuElementBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    // Binds an existing view with the default component.
    public static MenuElementBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
}
