/*
 * An adapter that reads its items and item count from an IDataProvider. The no-argument
 * constructor supplies a list-backed DataProvider.
 */
package com.wellero.vas.smartcardreader.component;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class DataAdapter<VH extends RecyclerView.ViewHolder, VM> extends RecyclerViewAdapter<VH> {

    private IDataProvider<VM> mDataProvider;

    public DataAdapter() {
        this(new DataProvider<VM>());
    }

    public DataAdapter(IDataProvider<VM> dataProvider) {
        mDataProvider = dataProvider;
    }

    /**
     * Replaces the provider's list but calls no notify method, so the RecyclerView refreshes only
     * when the caller notifies it.
     */
    @SuppressWarnings("unchecked")
    public void data(List<VM> data) {
        mDataProvider.data(data);
    }

    protected VM getItem(int i) {
        return mDataProvider.getItem(i);
    }

    @Override
    public int getItemCount() {
        return mDataProvider.getCount();
    }
}
