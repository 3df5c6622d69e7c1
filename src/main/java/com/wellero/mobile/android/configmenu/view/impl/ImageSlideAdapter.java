/*
 * Pager adapter for image slides that reuses page views through ReUsePagerAdapter and attaches a
 * tap listener to each page. Subclasses build pages in onGetView. getView then wraps each page
 * with a listener that reports its position to whatever OnImageClickListener is set when the tap
 * happens. The list starts empty and is replaced whole by setImageSlideList.
 */
package com.wellero.mobile.android.configmenu.view.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.mobile.android.configmenu.model.IImageSlideModel;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.Vector;

public abstract class ImageSlideAdapter<T extends IImageSlideModel>
        extends ReUsePagerAdapter<T>
        implements IconPagerAdapter {
    /**
     * Starts empty so getCount is 0 before any data arrives.
     */
    private Vector<T> imageSlideList = new Vector<T>();
    private Context context;
    private OnImageClickListener onImageClickListener;

    public ImageSlideAdapter( Context context ) {
        this.context = context;
    }

    public void setImageSlideList( Vector<T> imageSlideList ) {
        this.imageSlideList = imageSlideList;
    }

    protected Context getContext() {
        return context;
    }

    public void setOnImageClickListener( OnImageClickListener onImageClickListener ) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    protected T getObject( int position ) {
        return imageSlideList.get( position );
    }

    /**
     * Final so every page gets the click listener; onGetView must return a non-null view.
     */
    @Override
    protected final View getView( int position , T itemObj , View recycledView , ViewGroup parent ) {
        View v = onGetView( position , itemObj , recycledView , parent );
        v.setOnClickListener( new ImageClickListener( position ) );
        return v;
    }

    abstract protected View onGetView( int position , T itemObj , View recycledView , ViewGroup parent );

    @Override
    public int getCount() {
        return imageSlideList.size();
    }

    @Override
    protected int getObjectPosition( Object object ) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so it
        // destroys and re-creates them and a new list shows at once.
        return POSITION_NONE;
    }

    public static interface OnImageClickListener {
        void onImageClicked( int position );
    }

    private class ImageClickListener implements android.view.View.OnClickListener {

        /**
         * Position captured when the page was built; a reused view gets a new listener each time,
         * so the index matches its current page.
         */
        private int index;

        public ImageClickListener( int index ) {
            this.index = index;
        }

        public void onClick( View v ) {
            if ( onImageClickListener != null )
                onImageClickListener.onImageClicked( index );
        }
    }
}
