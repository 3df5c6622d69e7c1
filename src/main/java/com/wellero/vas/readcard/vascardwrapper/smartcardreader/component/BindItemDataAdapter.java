/*
 * Binds each row by passing getItem's item at that position to the holder's bindItem.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.component;

public abstract class BindItemDataAdapter<VH extends BindItemViewHolder<VM>, VM> extends DataAdapter<VH, VM> {
    @Override
    protected void doBindViewHolder(VH viewHolder, int i) {
        viewHolder.bindItem(getItem(i));
    }
}
