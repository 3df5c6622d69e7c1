/*
 * A holder whose bindItem passes the item to the subclass's onBindItem, so adapters can bind items
 * without knowing the holder's views.
 */
package com.wellero.vas.smartcardreader.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BindItemViewHolder<T> extends RecyclerView.ViewHolder {
    public BindItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bindItem(T item) {
        onBindItem(item);
    }

    protected abstract void onBindItem(T item);
}
