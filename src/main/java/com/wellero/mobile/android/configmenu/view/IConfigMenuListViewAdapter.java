/*
 * List adapter that receives the menu entries from the list view and is told to redraw after each
 * data change or selection.
 */
package com.wellero.mobile.android.configmenu.view;

import android.widget.ListAdapter;

import com.wellero.mobile.android.configmenu.model.IConfigMenuModel;

import java.util.Vector;

public interface IConfigMenuListViewAdapter<T extends IConfigMenuModel>
extends ListAdapter {

    public void setMenu( Vector<T> datas );

    public void notifyDataSetChanged();

}
