package com.wellero.vas.readcard.vascardwrapper.smartcardreader.component;

import java.util.List;

/**
 * Holds the list as given, so later changes to it show in getCount.
 */
public class DataProvider<T> implements IDataProvider<T> {
    private List<T> mData;

    @Override
    public IDataProvider data(List<T> data) {
        mData = data;
        return this;
    }

    @Override
    public T getItem(int i) {
        // Returns null when no list has been set.
        if (mData != null) {
            return mData.get(i);
        }
        return null;
    }

    @Override
    public int getCount() {
        // With no list set the count is 0.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }
}
