/*
 * Adapter base that delegates its data to an IDataProvider. data hands a list to the provider,
 * getItem reads from it and getItemCount reports its count. The no-argument constructor supplies a
 * fresh DataProvider.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.component;

import com.wellero.vas.smartcardreader.component.IDataProvider;
import com.wellero.vas.smartcardreader.component.DataProvider;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class DataAdapter<VH extends RecyclerView.ViewHolder, VM> extends RecyclerViewAdapter<VH> {


    private IDataProvider<VM> mDataProvider;

    public DataAdapter() {
        this(new DataProvider<VM>());
    }

    public DataAdapter(IDataProvider<VM> dataProvider) {
        this.mDataProvider = dataProvider;
    }

    public void data(List<VM> data) {
        mDataProvider.data(data);
    }

    protected VM getItem(int index) {
        return mDataProvider.getItem(index);
    }

    @Override
    public int getItemCount() {
        return mDataProvider.getCount();
    }
}
