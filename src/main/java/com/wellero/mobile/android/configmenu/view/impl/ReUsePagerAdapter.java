/*
 * PagerAdapter that uses each data item as the page key and recycles page views. instantiateItem
 * takes a spare view from the free list if one exists, lets the subclass fill it, and adds it to
 * the container. It then records the item-to-view pair in openViewMap. destroyItem moves the view
 * back to the free list. Items must not be null, since Hashtable rejects null keys, and two equal
 * items share one map entry.
 */
package com.wellero.mobile.android.configmenu.view.impl;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Hashtable;
import java.util.Vector;

public abstract class ReUsePagerAdapter<T> extends PagerAdapter {
    private Hashtable<T,View> openViewMap;
    private Vector<View> freeViewList;


    public ReUsePagerAdapter() {
        openViewMap = new Hashtable<T, View>();
        freeViewList = new Vector<View>();
    }

    public View getViewByObject(T obj) {
        return openViewMap.get( obj );
    }

    @Override
    public Object instantiateItem( ViewGroup container , int position ) {
        T o = getObject( position );
        View recycleView = null;
        if( freeViewList != null && freeViewList.size() > 0 ) {
            recycleView = freeViewList.remove( 0 );
        }

        recycleView = getView( position , o, recycleView, container );
        // Views taken back in destroyItem were removed from the container; this check avoids
        // adding a view twice if the subclass returns one that is already attached.
        if(recycleView.getParent() == null)
            container.addView( recycleView );

        openViewMap.put( o , recycleView );

        // The item itself is the page key that destroyItem and isViewFromObject later look up.
        return o;
    }

    @Override
    public void destroyItem( ViewGroup container , int position , Object object ) {
        View viewToRemove = openViewMap.remove( object );
        freeViewList.add( viewToRemove );
        container.removeView( viewToRemove );
    }

    @Override
    public final int getItemPosition( Object object ) {
        return getObjectPosition( object );
    }

    @Override
    public boolean isViewFromObject( View view , Object object ) {
        // Compares by identity against the view recorded for this item.
        return openViewMap.get( object ) == view;
    }

    protected abstract T getObject( int position );

    protected abstract View getView( int position , T itemObj, View recycledView, ViewGroup parent );

    protected abstract int getObjectPosition( Object object ) ;
}
