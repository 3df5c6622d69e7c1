/*
 * Contract a menu view calls to load its menu entries and report which item was tapped.
 */
package com.wellero.mobile.android.configmenu.presenter;

public interface IConfigMenuPresenter {

    void initialView();

    void onMenuClick( int position );

}
