/*
 * Contract an image slide view calls to load its images and report which image was tapped.
 */
package com.wellero.mobile.android.configmenu.presenter;

public interface IImageSlidePresenter {

    public void initialView();

    public void onImageClick( int position );


}
