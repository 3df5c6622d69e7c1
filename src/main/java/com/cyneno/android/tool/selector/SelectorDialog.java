/*
 * Builds a title-less dialog from the selector layout once, in the constructor, and fills its
 * title and body containers with views that an adapter supplies. createDialog hands the parent
 * class that same prebuilt Dialog. Setting an adapter links the adapter back to this dialog,
 * clears both containers, and moves the adapter's views into them.
 */
package com.cyneno.android.tool.selector;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.wellero.android.dialog.R;
import com.wellero.android.dialog.ToolDialogInterface;

public class SelectorDialog extends ToolDialogInterface {
	private SelectorDialogAdapter adapter;
	private Dialog alertDialog;
	
	public SelectorDialog(Context context) 
	{
		super(context);
		alertDialog = new Dialog(context,android.R.style.Theme_Dialog);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		alertDialog.setContentView(R.layout.selector_layout);
		
	}
	public SelectorDialogAdapter getSelectorDialogAdapter()
	{
		return adapter;
	}
	public void setSelectorDialogAdapter(SelectorDialogAdapter adapter)
	{
		this.adapter = adapter;
		// The back-reference is set before the adapter is asked for any view.
		adapter.setSelectorDialog(this);
		
		LinearLayout title = (LinearLayout) alertDialog.findViewById(R.id.selector_layout_linearlayout_title);
		LinearLayout body = (LinearLayout) alertDialog.findViewById(R.id.selector_layout_linearlayout_body);
		
		// Clearing first means a second call replaces the old views instead of adding to them.
		title.removeAllViews();
		body.removeAllViews();

		View ttView = adapter.getTitleView(title);
		View btView = adapter.getBodyView(body);

		// A view can have only one parent, and addView throws IllegalStateException if it already
		// has one, so a view the adapter reuses from an earlier container is detached first.
		if(ttView.getParent() != null)
		{
			((ViewGroup) ttView.getParent()).removeView(ttView);
		}
		if(btView.getParent() != null)
		{
			((ViewGroup) btView.getParent()).removeView(btView);
		}
		title.addView(ttView);
		body.addView(btView);
	}
	
	@Override
	protected Dialog createDialog(Context context) 
	{
		// Returns the instance built in the constructor, so every call yields the same dialog.
		return alertDialog;
	}

}
