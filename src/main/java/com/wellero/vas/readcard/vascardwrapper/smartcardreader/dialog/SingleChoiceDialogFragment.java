/*
 * Dialog fragment that shows a list of strings through SingleDialogAdapter, marks a starting entry
 * and reports the tapped position to a SelectionListener. The arguments carry the list under DATA
 * and an optional entry text under ITEM_SELECTED that picks the starting mark. The listener is
 * either set by setSelectListener or taken from the hosting activity in onAttach. A tap marks the
 * row, calls selectItem and dismisses the dialog.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog;

import com.wellero.vas.smartcardreader.dialog.SelectionListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellero.vas.smartcardreader.dialog.adapter.SingleDialogAdapter;
import com.wellero.vassmartcardreader.R;

import java.util.List;

public class SingleChoiceDialogFragment extends DialogFragment {


    /**
     * Argument keys for this fragment; DATA must map to a List of strings.
     */
    public static final String TITLE = "title";
    public static final String DATA = "items";
    public static final String SELECTED = "selected";
    public static final String ITEM_SELECTED = "item_selected";


    private ListView listview;
    private SingleDialogAdapter adapter;
    private SelectionListener listener;
    private Dialog dialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener set through setSelectListener before attach takes priority over the activity.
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
        // Arguments must be set before the dialog is created, with a list under DATA.
        Bundle args = getArguments();

        View view = getActivity().getLayoutInflater().inflate(R.layout.single_choice, null);
        listview = (ListView) view.findViewById(R.id.listview);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        List<String> items = (List<String>) args.get(DATA);
        adapter = new SingleDialogAdapter(getActivity(), items);
        listview.setAdapter(adapter);

        int selected = args.getInt(SELECTED);
        String item_selected = args.getString(ITEM_SELECTED);
        // Every entry equal to the given text gets setCheck; with no match, nothing is marked.
        if (item_selected != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals(item_selected))
                    adapter.setCheck(i);
            }
        } else {
            // Without ITEM_SELECTED, the first entry is marked.
            adapter.setCheck(0);
        }

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheck(position);
                // With no listener the row is marked, but the dialog stays open.
                if(listener != null){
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
