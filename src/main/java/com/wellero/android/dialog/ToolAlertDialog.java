/*
 * Builds a platform AlertDialog from an icon, a title, a message, up to three choice labels and
 * one shared click listener. The nested Builder collects these values through chained calls and
 * offers presets for the OK, yes/no and OK/cancel choice sets. Its onBuild copies the values into
 * a new ToolAlertDialog and falls back to the OK choice set when no choices were given.
 * createDialog then feeds the stored values into an AlertDialog.Builder and maps the choice
 * labels, by position, onto the positive, neutral and negative buttons.
 */
package com.wellero.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public class ToolAlertDialog extends ToolDialogInterface {

	private Drawable mIconDrawable;
	private String mTitle;
	private String mMessage;
	/**
	 * Choice labels in button order; createDialog shows only the first three.
	 */
	private String[] mDialogChoices;
	/**
	 * One listener serves every button; the which argument passed to onClick tells the buttons
	 * apart.
	 */
	private DialogInterface.OnClickListener mOnClickListener;

	protected ToolAlertDialog(Context context) {
		super(context);
	}

	public void setIcon(int iconResId) {
		setIcon(getDrawable(iconResId));
	}

	public void setIcon(Drawable iconDrawable) {
		mIconDrawable = iconDrawable;
	}

	public void setTitle(int titleResId) {
		setTitle(getString(titleResId));
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setMessage(int messageResId) {
		setMessage(getString(messageResId));
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public void setChoices(int choicesResId) {
		setChoices(getStringArray(choicesResId));
	}

	public void setChoices(String[] choices) {
		mDialogChoices = choices;
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	protected Dialog createDialog(Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setIcon(mIconDrawable);
		builder.setTitle(mTitle);
		builder.setMessage(mMessage);
		// builds button
		for (int i = 0; i < mDialogChoices.length; i++) { // Dialogs only allow 3 button
			// Labels past the third are dropped, because an alert has only positive, neutral and
			// negative buttons.
			if (i >= 3)
				break;
			// Labels map by position: two labels such as {"Yes", "No"} become positive and
			// negative, three labels {"A", "B", "C"} become positive, neutral and negative, and a
			// single label gives only a positive button.
			if (i == 0)
				builder.setPositiveButton(mDialogChoices[i], mOnClickListener); // Positive button
			else if (i == 1)
				if (mDialogChoices.length == 2) // displays negative button if only 2 button
					builder.setNegativeButton(mDialogChoices[i], mOnClickListener);
				else builder.setNeutralButton(mDialogChoices[i], mOnClickListener);
			else if (i == 2)
				builder.setNegativeButton(mDialogChoices[i], mOnClickListener);
		}
		return builder.create();
	}

	/**
	 * Builder class to build ToolAlertDialog.
	 */
	public static class Builder extends ToolDialogInterface.Builder<Builder, ToolAlertDialog> {

		/**
		 * Builder-side copies of the dialog fields, held until onBuild copies them into a new
		 * dialog.
		 */
		private Drawable mIconDrawable;
		private String mTitle;
		private String mMessage;
		private String[] mDialogChoices;
		private DialogInterface.OnClickListener mOnClickListener;

		public Builder(Context context) {
			super(context);
		}

		/**
		 * Alert dialog with an optional title, a message (body) and an OK choice
		 * */
		public Builder alert(int messageResId) {
			return alert(getString(messageResId));
		}

		public Builder alert(String message) {
			return alert(null, message);
		}

		public Builder alert(int titleResId, int messageResId) {
			return alert(getString(titleResId), getString(messageResId));
		}

		/**
		 * Passing a null title here overwrites any title set earlier, so alert(message) clears a
		 * prior title(...) call; any choices set before this call are replaced by the OK set, so
		 * call choices afterwards to change them.
		 */
		public Builder alert(String title, String message) {
			title(title);
			message(message);
			return choices(R.array.tool_alert_choices_ok);
		}

		/**
		 * Ask yes/no dialog
		 * */
		public Builder askYesNo(int messageResId) {
			// Goes straight to the String overload with a null title, which clears any title set
			// earlier.
			return askYesNo(null, getString(messageResId));
		}

		public Builder askYesNo(String message) {
			return askYesNo(null, message);
		}

		public Builder askYesNo(int titleResId, int messageResId) {
			return askYesNo(getString(titleResId), getString(messageResId));
		}

		public Builder askYesNo(String title, String message) {
			title(title);
			message(message);
			return choices(R.array.tool_alert_choices_yes_no);
		}

		/**
		 * Ask ok/cancel dialog
		 * */
		public Builder askOkCancel(int messageResId) {
			return askOkCancel(null, getString(messageResId));
		}

		public Builder askOkCancel(String message) {
			return askOkCancel(null, message);
		}


		public Builder askOkCancel(int titleResId, int messageResId) {
			return askOkCancel(getString(titleResId), getString(messageResId));
		}

		/**
		 * Like alert, this replaces both the title and any choices set before it.
		 */
		public Builder askOkCancel(String title, String message) {
			title(title);
			message(message);
			return choices(R.array.tool_alert_choices_ok_cancel);
		}

		public Builder icon(int iconResId) {
			return icon(getDrawable(iconResId));
		}

		public Builder icon(Drawable iconDrawable) {
			mIconDrawable = iconDrawable;
			return this;
		}

		public Builder title(int titleResId) {
			return title(getString(titleResId));
		}

		public Builder title(String title) {
			mTitle = title;
			return this;
		}

		public Builder message(int messageResId) {
			return message(getString(messageResId));
		}

		public Builder message(String message) {
			mMessage = message;
			return this;
		}

		public Builder choices(int choicesResId) {
			return choices(getStringArray(choicesResId));
		}

		public Builder choices(String[] choices) {
			mDialogChoices = choices;
			return this;
		}

		/**
		 * Sets the listener called when a choice is clicked
		 *
		 * @param listener
		 * */
		public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
			mOnClickListener = listener;
			return this;
		}

		@Override
		protected ToolAlertDialog onBuild(Context context) {
			// A null or empty choice array falls back to the OK label set, so createDialog's loop
			// always receives an array to iterate over.
			String[] choices = mDialogChoices;
			if (choices == null || choices.length == 0)
				choices = context().getResources().getStringArray(R.array.tool_alert_choices_ok);

			ToolAlertDialog dialog = new ToolAlertDialog(context);
			// The outer class's private fields are written directly; only the listener goes
			// through its setter.
			dialog.mIconDrawable = mIconDrawable;
			dialog.mTitle = mTitle;
			dialog.mMessage = mMessage;
			dialog.mDialogChoices = choices;
			dialog.setOnClickListener(mOnClickListener);
			return dialog;
		}
	}
}
