/*
 * Operations the menu presenter drives on its view: supply the loaded entries, mark a tapped
 * position as selected, report a load failure with its code, and link the presenter.
 */
package com.wellero.mobile.android.configmenu.view;

import com.wellero.mobile.android.configmenu.model.IConfigMenuModel;
import com.wellero.mobile.android.configmenu.presenter.IConfigMenuPresenter;

import java.util.Vector;

public interface IConfigMenuView<T extends IConfigMenuModel> {

    public void setMenu( Vector<T> datas );

    public void setPresenter( IConfigMenuPresenter iConfigMenuPresenter );

    public void setSelectMenu( int position );

    public void showError( int resultCode, String errorMsg );

}
