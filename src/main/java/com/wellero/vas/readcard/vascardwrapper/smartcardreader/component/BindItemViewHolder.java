/*
 * ViewHolder base whose public bindItem forwards the item to the subclass's onBindItem, giving one
 * typed binding entry point.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.component;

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
