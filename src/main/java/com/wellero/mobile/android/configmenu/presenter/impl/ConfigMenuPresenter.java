/*
 * Connects a menu view to a config data loader. initialView either reuses data the loader already
 * holds, or registers a listener and starts a load. Both paths end in onGetConfigMenu, which keeps
 * the list and hands it to the view. A tap consults the optional click listener with that
 * position's item, and the view's selection moves when there is no listener or the listener
 * returns true. Load failures reach the view's showError, with the message first passed through
 * the optional ErrorHandler.
 */
package com.wellero.mobile.android.configmenu.presenter.impl;

import com.cyneno.android.tool.connection2.handler.ErrorHandler;
import com.wellero.mobile.android.configmenu.model.IConfigMenuModel;
import com.wellero.mobile.android.configmenu.presenter.IConfigMenuPresenter;
import com.wellero.mobile.android.configmenu.view.IConfigMenuView;
import com.wellero.mobile.android.model.IConfigDataLoader;

import java.util.Vector;

public class ConfigMenuPresenter<T extends IConfigMenuModel> implements IConfigMenuPresenter {

    private IConfigMenuView iConfigMenuView;
    private IConfigDataLoader<T> iConfigDataLoader;
    private ErrorHandler errorHandler;
    private Vector<T> configMenuList;

    /**
     * Forwards loader callbacks to the protected methods below, so subclasses can override the
     * handling.
     */
    private IConfigDataLoader.IConfigDataLoadListener<T> mConfigDataLoadListener = new IConfigDataLoader.IConfigDataLoadListener<T>() {
        @Override
        public void onConfigDataLoadSuccess( Vector<T> datas ) {
            onGetConfigMenu( datas );
        }

        @Override
        public void onConfigDataLoadFailed( int resultCode , String errorMsg ) {
            onGetConfigMenuFailed( resultCode, errorMsg );
        }
    };
    private OnMenuClickListener<T> onMenuClickListener;

    public void setErrorHandler( ErrorHandler errorHandler ) {
        this.errorHandler = errorHandler;
    }

    public ConfigMenuPresenter( IConfigMenuView iConfigMenuView , IConfigDataLoader<T> iConfigDataLoader ) {
        this.iConfigMenuView = iConfigMenuView;
        this.iConfigDataLoader = iConfigDataLoader;
    }

    public void setOnMenuClickListener( OnMenuClickListener<T> onMenuClickListener ) {
        this.onMenuClickListener = onMenuClickListener;
    }

    @Override
    public void initialView() {
        Vector<T> cmm = iConfigDataLoader.getDatas();
        // A null result means nothing is loaded yet; the listener is registered before loadConfig
        // starts, so the result comes back through mConfigDataLoadListener.
        if ( cmm == null ) {
            iConfigDataLoader.setConfigDataLoadListener( mConfigDataLoadListener );
            iConfigDataLoader.loadConfig();
        }
        else {
            onGetConfigMenu( cmm );
        }
    }


    @Override
    public void onMenuClick( int position ) {
        // Selection happens unless a listener is set and returns false. With no listener, a tap at
        // 2 selects row 2 without reading the list. With a listener, configMenuList.get(2) is read
        // first and throws if nothing has loaded yet or the list is shorter.
        if ( ( onMenuClickListener != null &&
                onMenuClickListener.onMenuClick( position,
                        configMenuList.get( position ) ) ) ||
                onMenuClickListener == null ) {
            iConfigMenuView.setSelectMenu( position );
        }
    }

    protected void onGetConfigMenu( Vector<T> datas ) {
        configMenuList = datas;
        iConfigMenuView.setMenu( datas );
    }

    protected void onGetConfigMenuFailed( int resultCode , String errorMsg ) {
        iConfigMenuView.showError( resultCode , getError( resultCode , errorMsg ) );
    }

    /**
     * Returns errorMsg unchanged when no ErrorHandler has been set.
     */
    protected String getError( int resultCode , String errorMsg ) {
        if ( errorHandler != null )
            return errorHandler.handlerError( resultCode , errorMsg );
        return errorMsg;
    }

    /**
     * Return true to let the view select the tapped item, false to leave setSelectMenu uncalled.
     */
    public interface OnMenuClickListener<T> {
        boolean onMenuClick( int position , T model );
    }
}
