package com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellero.vassmartcardreader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for plain strings with one highlighted row, tracked by index.
 */
public class SingleDialogAdapter extends BaseAdapter {



    private Context context;

    private LayoutInflater Inflater;

    /**
     * -1 matches no position, so no row is highlighted until setCheck is called.
     */
    private int position_check = -1 ;
    private ArrayList<String> list_data;

    /**
     * list_data is cast to ArrayList<String>. Any other List type throws ClassCastException.
     */
    public SingleDialogAdapter(Context context, List<?> list_data) {
        this.context = context;
        this.list_data = (ArrayList<String>) list_data;
        this.Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list_data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list and redraws. The highlighted index is kept as is, so it may now point at a
     * different item.
     */
    public void set(List<?> list_data) {
        this.list_data = (ArrayList<String>) list_data;

        this.notifyDataSetChanged();
    }

    public void setCheck(int position){
        this.position_check = position;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView txt_device_read_name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled, and the holder is kept in the view tag so findViewById runs only once
        // per row view.
        if (convertView == null) {
            convertView = Inflater.inflate(R.layout.select_dialog_single_choice, null);
            holder = new ViewHolder();
            holder.txt_device_read_name = (TextView) convertView.findViewById(R.id.txt_device_read_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String temp = list_data.get(position);

        holder.txt_device_read_name.setText(list_data.get(position));

        // The colour is set in both branches because a recycled row may still carry the green of
        // another position.
        if(position == position_check){
            holder.txt_device_read_name.setTextColor(context.getResources().getColor(R.color.green_txt));
        }else {
            holder.txt_device_read_name.setTextColor(Color.BLACK);
        }

        return convertView;
    }
}
