/*
 * Shows a list of strings in a dialog, highlights a preselected entry, and reports the tapped
 * position to a SelectionListener. The arguments carry the list under DATA and an optional
 * preselected string under ITEM_SELECTED. The listener comes from setSelectListener if that was
 * called first; otherwise it is taken from the attaching activity. A tap moves the highlight, and
 * when a listener exists it also reports the position and closes the dialog.
 */
package com.wellero.vas.smartcardreader.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellero.vas.smartcardreader.R;
import com.wellero.vas.smartcardreader.dialog.adapter.SingleDialogAdapter;

import java.util.List;

public class SingleChoiceDialogFragment extends DialogFragment {

    public static final String DATA = "items";
    public static final String TITLE = "title";
    public static final String ITEM_SELECTED = "item_selected";
    public static final String SELECTED = "selected";

    private ListView listview;
    private SelectionListener listener;
    private SingleDialogAdapter adapter ;
    private Dialog dialog ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener set before attach is kept. Otherwise the activity is used if it implements
        // SelectionListener. A failed cast only prints the stack trace and leaves listener null.
        if (listener == null) {
            try {

                listener = (SelectionListener) activity;
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    public void setSelectListener(SelectionListener listener) {
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Arguments must be set and must hold DATA. The list is cast unchecked to List<String>.
        Bundle bundle = getArguments();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.single_choice, null);

        listview = (ListView) layout.findViewById(R.id.listview);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);

        List<String> items = (List<String>) bundle.get(DATA);
        adapter = new SingleDialogAdapter(getActivity(), items);
        listview.setAdapter(adapter);

        int selected = bundle.getInt(SELECTED);

        String item_selected = bundle.getString(ITEM_SELECTED);

        // Each entry equal to item_selected is checked in turn, so with duplicates the last match
        // wins, and no match highlights nothing. Without ITEM_SELECTED, row 0 is highlighted.
        if(item_selected != null){
            for(int i=0;i<items.size();i++){

                if(items.get(i).equals(item_selected)){
                    adapter.setCheck(i);
                }
            }
        }else {
            adapter.setCheck(0);
        }


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                adapter.setCheck(position);
                // Without a listener, a tap only moves the highlight and the dialog stays open.
                if(listener!=null){
                    listener.selectItem(position);
                    dismiss();
                }

            }
        });

        dialog = builder.show();
        return dialog;
    }

    class PositiveButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

}
