/*
 * Feeds an image slide view from a config data loader and relays image taps. initialView uses data
 * the loader already holds, or registers a listener and calls loadConfig. Either way,
 * onConfigDataLoadSuccess stores the list and pushes it to the view. onImageClick looks up the
 * tapped item in that stored list and passes it to the optional OnImageSlideClickListener. Failure
 * messages reach the view unchanged, with no error handler in between.
 */
package com.wellero.mobile.android.configmenu.presenter.impl;

import com.wellero.mobile.android.configmenu.model.IImageSlideModel;
import com.wellero.mobile.android.configmenu.presenter.IImageSlidePresenter;
import com.wellero.mobile.android.configmenu.view.IImageSlideView;
import com.wellero.mobile.android.model.IConfigDataLoader;

import java.util.Vector;

public class ImageSlidePresenter<T extends IImageSlideModel> implements IImageSlidePresenter {

    private IImageSlideView<T> iImageSlideView;
    private IConfigDataLoader<T> iConfigDataLoader;

    private OnImageSlideClickListener<T> onImageSlideClickListener;
    private Vector<T> imageSlideList;

    /**
     * The qualified calls are needed because these inner methods share names with the outer
     * protected ones and would otherwise call themselves.
     */
    private IConfigDataLoader.IConfigDataLoadListener<T> mConfigDataLoadListener = new IConfigDataLoader.IConfigDataLoadListener<T>() {
        @Override
        public void onConfigDataLoadSuccess( Vector<T> datas ) {
            ImageSlidePresenter.this.onConfigDataLoadSuccess( datas );
        }

        @Override
        public void onConfigDataLoadFailed( int resultCode , String errorMsg ) {
            ImageSlidePresenter.this.onConfigDataLoadFailed( resultCode , errorMsg );
        }
    };

    public ImageSlidePresenter( IImageSlideView<T> iImageSlideView , IConfigDataLoader<T> iConfigDataLoader ) {
        this.iImageSlideView = iImageSlideView;
        this.iConfigDataLoader = iConfigDataLoader;
    }

    @Override
    public void initialView() {
        Vector<T> datas = iConfigDataLoader.getDatas();
        if ( datas == null ) {
            iConfigDataLoader.setConfigDataLoadListener( mConfigDataLoadListener );
            iConfigDataLoader.loadConfig();
        }
        else {
            onConfigDataLoadSuccess( datas );
        }
    }

    @Override
    public void onImageClick( int position ) {
        // Taps are dropped when no listener is set. With one, the stored list is read, so a tap
        // before a successful load or beyond the list's end throws.
        if ( onImageSlideClickListener != null )
            onImageSlideClickListener.onImageSlideClick( position , imageSlideList.get( position ) );
    }

    public void setOnImageSlideClickListener( OnImageSlideClickListener<T> onImageSlideClickListener ) {
        this.onImageSlideClickListener = onImageSlideClickListener;
    }

    /**
     * Keeps the Vector the loader delivered; later taps index into it by position.
     */
    protected void onConfigDataLoadSuccess( Vector<T> datas ) {
        imageSlideList = datas;
        iImageSlideView.setImageList( datas );
    }

    protected void onConfigDataLoadFailed( int resultCode , String errorMsg ) {
        iImageSlideView.showError( resultCode , errorMsg );
    }

    public interface OnImageSlideClickListener<T> {
        void onImageSlideClick( int position , T image );
    }
}
