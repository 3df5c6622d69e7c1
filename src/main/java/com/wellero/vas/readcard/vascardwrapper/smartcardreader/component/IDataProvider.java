package com.wellero.vas.readcard.vascardwrapper.smartcardreader.component;

import java.util.List;

public interface IDataProvider<T> {
    /**
     * Returns the provider so calls can be chained.
     */
    IDataProvider data(List<T> data);

    T getItem(int i);

    int getCount();
}
