/*
 * Base list adapter that holds the menu entries and leaves row drawing to subclasses through
 * getMenuView, which receives the entry at each position. A list that was never set, or set to
 * null, reads as empty.
 */
package com.wellero.mobile.android.configmenu.view.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellero.mobile.android.configmenu.model.IConfigMenuModel;
import com.wellero.mobile.android.configmenu.view.IConfigMenuListViewAdapter;

import java.util.Vector;

public abstract class ConfigMenuListViewAdapter<T extends IConfigMenuModel>
        extends BaseAdapter implements IConfigMenuListViewAdapter<T>{
    private Vector<T> configMenuList;

    @Override
    public void setMenu( Vector<T> configMenuList ) {
        this.configMenuList = configMenuList;
    }

    @Override
    public int getCount() {
        if ( configMenuList == null )
            return 0;
        return configMenuList.size();
    }

    @Override
    public T getItem( int position ) {
        // Unlike getCount this has no null check, so callers must stay below getCount.
        return configMenuList.get( position );
    }

    @Override
    public long getItemId( int position ) {
        // Row ids are just positions, so they are not tied to entries when the list is replaced.
        return position;
    }

    @Override
    public View getView( int position , View convertView , ViewGroup parent ) {
        return getMenuView( getItem( position ), position, convertView , parent );
    }

    protected abstract View getMenuView( T configMenuMode , int position , 
            View convertView , ViewGroup parent );

}
