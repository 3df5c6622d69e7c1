/*
 * A config loader that also parses what it fetches into a list of items and reports that list or
 * an error.
 */
package com.wellero.mobile.android.model;

import java.util.Vector;

public interface IConfigDataLoader<T> extends IConfigLoader {

    Vector<T> getDatas();

    void setConfigDataLoadListener(IConfigDataLoadListener<T> configDataLoadListener);

    public interface IConfigDataLoadListener<T> {

        void onConfigDataLoadSuccess(Vector<T> datas);

        void onConfigDataLoadFailed(int errorCode, String error);

    }

}
