/*
 * Binds a BarcodeMutiObject to a list: the row at a position shows names.get(position) and the
 * value match_barcode holds for it. Taps go to the OnChangeMatchBarcode listener. A row tap passes
 * its adapter position. The delete mark first empties the value in the shared object, then redraws
 * all rows, then reports the name and the value it had.
 */
package com.wellero.android.pacpre.barcodemutitrack.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellero.android.pacpre.barcodemutitrack.R;
import com.wellero.android.pacpre.barcodemutitrack.model.BarcodeMutiObject;

/**
 * One row per name: the name and the value it holds. Tapping a row picks that name for the
 * barcode on show; the delete mark of a row with a value empties it.
 */
public class BarcodeNameAdapter extends RecyclerView.Adapter<BarcodeNameAdapter.Holder> {
    private final OnChangeMatchBarcode mListener;
    private final BarcodeMutiObject mBarcodeList;

    public BarcodeNameAdapter(OnChangeMatchBarcode listener, BarcodeMutiObject barcodeList) {
        mListener = listener;
        mBarcodeList = barcodeList;
    }

    public BarcodeMutiObject getBarcodeList() {
        return mBarcodeList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.barcode_name_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String name = mBarcodeList.names.get(position);
        final String value = mBarcodeList.match_barcode.get(name);
        holder.name.setText(name);
        holder.value.setText(value);
        // value must not be null, which holds because add() puts "" for every name it lists; the
        // delete mark only shows when a value is stored.
        holder.delete.setVisibility(value.isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's current position is read at tap time, because the position passed
                // to onBindViewHolder can be out of date after changes.
                mListener.onSelectBarcode(holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBarcodeList.setValue(name, "");
                notifyDataSetChanged();
                // value is the one seen when this row was bound, so the listener gets the barcode
                // the row was showing before it was emptied.
                mListener.onDelbarcode(name, value);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBarcodeList.names.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;
        final TextView delete;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.barcode_name);
            value = (TextView) itemView.findViewById(R.id.barcode_name_value);
            delete = (TextView) itemView.findViewById(R.id.barcode_name_delete);
        }
    }
}
