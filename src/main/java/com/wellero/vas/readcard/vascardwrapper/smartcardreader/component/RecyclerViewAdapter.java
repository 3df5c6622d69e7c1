/*
 * Adapter base that turns item clicks into position callbacks. Each created holder's itemView gets
 * one shared click listener, and every bind records that view's position in mViewMaps. On a click
 * the listener looks the position up and passes it to OnRecyclerElementClickListener. Subclasses
 * create and bind holders through doCreateViewHolder and doBindViewHolder.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.component;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Hashtable;

public abstract class RecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private OnRecyclerElementClickListener mOnRecyclerElementClickListener;
    /**
     * Keyed by item view. Because holders are recycled, a view's entry is overwritten on each
     * rebind and holds its latest bound position.
     */
    private Hashtable<View, Integer> mViewMaps = new Hashtable<>();
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnRecyclerElementClickListener != null) {
                int idx = mViewMaps.get(v);

                mOnRecyclerElementClickListener.onRecyclerElementClicked(idx);
            }
        }
    };

    public RecyclerViewAdapter() {
    }

    public void setOnRecyclerElementClickListener(OnRecyclerElementClickListener listener) {
        this.mOnRecyclerElementClickListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        VH holder = doCreateViewHolder(inflater, parent, viewType);

        View itemView = holder.itemView;

        // bind listener to itemView
        itemView.setOnClickListener(mOnClickListener);

        return holder;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // Recorded on every bind, not at creation, because one view is reused for many positions.
        mViewMaps.put(holder.itemView, position);

        doBindViewHolder(holder, position);
    }

    protected abstract void doBindViewHolder(VH holder, int position);

    protected abstract VH doCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public interface OnRecyclerElementClickListener {
        void onRecyclerElementClicked(int idx);
    }
}
