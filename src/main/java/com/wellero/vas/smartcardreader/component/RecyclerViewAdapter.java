/*
 * A base adapter that creates holders through doCreateViewHolder and gives every item view the
 * same click listener. Each bind records the bound position for that item view. A click looks up
 * the clicked view's recorded position and reports it to the element click listener.
 * onBindViewHolder is final, so the position map is always updated before the subclass's
 * doBindViewHolder runs.
 */
package com.wellero.vas.smartcardreader.component;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Hashtable;

public abstract class RecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnRecyclerElementClickListener {
        void onRecyclerElementClicked(int position);
    }

    private OnRecyclerElementClickListener mOnRecyclerElementClickListener;
    /**
     * Maps each item view to its latest bound position; a recycled view's entry is overwritten
     * when it is bound again.
     */
    private Hashtable<View, Integer> mViewMaps = new Hashtable<>();

    public void setOnRecyclerElementClickListener(OnRecyclerElementClickListener listener) {
        mOnRecyclerElementClickListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        VH viewHolder = doCreateViewHolder(inflater, parent, viewType);
        viewHolder.itemView.setOnClickListener(mOnClickListener);
        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(VH viewHolder, int i) {
        mViewMaps.put(viewHolder.itemView, i);

        doBindViewHolder(viewHolder, i);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnRecyclerElementClickListener != null) {
                // The position recorded at this view's most recent bind.
                int position = mViewMaps.get(v);
                mOnRecyclerElementClickListener.onRecyclerElementClicked(position);
            }
        }
    };

    protected abstract VH doCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
    protected abstract void doBindViewHolder(VH viewHolder, int i);
}
