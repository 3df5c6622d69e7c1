/*
 * ListView that shows config menu entries and sends taps to a presenter. setPresenter installs the
 * internal item-click listener, which forwards each position to onMenuClick. The presenter then
 * calls back setMenu with entries and setSelectMenu with the chosen position. The adapter must be
 * supplied through setConfigMenuAdapter and the presenter through setPresenter, and both are
 * required before setMenu runs. Attaching to a window without a presenter throws.
 */
package com.wellero.mobile.android.configmenu.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellero.mobile.android.configmenu.model.IConfigMenuModel;
import com.wellero.mobile.android.configmenu.presenter.IConfigMenuPresenter;
import com.wellero.mobile.android.configmenu.view.IConfigMenuListViewAdapter;
import com.wellero.mobile.android.configmenu.view.IConfigMenuView;

import java.util.Vector;

public class ConfigMenuListView<T extends IConfigMenuModel> extends ListView
        implements IConfigMenuView<T> {

    private IConfigMenuPresenter iConfigMenuPresenter;
    private IConfigMenuListViewAdapter<T> iConfigMenuListViewAdapter;

    public ConfigMenuListView( Context context ) {
        super( context );
    }

    public ConfigMenuListView( Context context , AttributeSet attrs ) {
        super( context , attrs );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fails at attach time because the item-click listener is installed only by setPresenter.
        if( iConfigMenuPresenter == null )
            throw new RuntimeException( "Need setPresenter() first" );
    }

    @Override
    public void setAdapter( ListAdapter adapter ) {
        // Blocked so the list's adapter and the typed field used by setMenu and setSelectMenu stay
        // the same object.
        throw new RuntimeException( "Please use setConfigMenuAdapter()" );
    }

    public void setConfigMenuAdapter( IConfigMenuListViewAdapter iConfigMenuListViewAdapter ) {
        this.iConfigMenuListViewAdapter = iConfigMenuListViewAdapter;
        // Calls the ListView implementation directly, because this class's own setAdapter throws.
        super.setAdapter( iConfigMenuListViewAdapter );
    }

    @Override
    public void setSelectMenu( int position ) {
        setSelection( position );
        // Redraws rows so the adapter can reflect the new selection; throws if no adapter has been
        // set.
        iConfigMenuListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void setMenu( Vector<T> datas ) {
        if ( iConfigMenuListViewAdapter == null )
            throw new RuntimeException( "Need setConfigMenuAdapter() first" );
        if( iConfigMenuPresenter == null )
            throw new RuntimeException( "Need setPresenter() first" );
        iConfigMenuListViewAdapter.setMenu( datas );
        iConfigMenuListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter( IConfigMenuPresenter iConfigMenuPresenter ) {
        this.iConfigMenuPresenter = iConfigMenuPresenter;
        // super is required here because the override below discards every listener passed to it.
        super.setOnItemClickListener( mOnItemClickListener );
    }

    // Item clicks are routed to the presenter only; outside listeners are ignored.
    @Override
    public void setOnItemClickListener( OnItemClickListener l ) {

    }

    @Override
    public void showError( int resultCode , String errorMsg ) {
        
    }

    /**
     * Forwards the tapped row position unchanged; the presenter uses it as the index into its menu
     * list.
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick( AdapterView<?> parent , View view , int position , long id ) {
            iConfigMenuPresenter.onMenuClick( position );
        }
    };
}
