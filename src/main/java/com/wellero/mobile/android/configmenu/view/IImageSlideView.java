/*
 * Operations the image slide presenter drives on its view: receive the loaded images or a failure
 * code and message, plus the presenter link used for taps.
 */
package com.wellero.mobile.android.configmenu.view;

import com.wellero.mobile.android.configmenu.model.IImageSlideModel;
import com.wellero.mobile.android.configmenu.presenter.IImageSlidePresenter;

import java.util.Vector;

public interface IImageSlideView<T extends IImageSlideModel> {

    public void setImageList( Vector<T> datas );

    public void setPresenter( IImageSlidePresenter iImageSlidePresenter );

    public void showError( int resultCode , String errorMsg );


}
