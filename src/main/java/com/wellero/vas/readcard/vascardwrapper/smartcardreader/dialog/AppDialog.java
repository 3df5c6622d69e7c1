/*
 * Static helpers that build and at once show alert, two-button and progress dialogs, returning the
 * shown dialog so the caller can dismiss it. Alerts get a dialog_string_title title unless a
 * NoTitle variant is used. Two-button dialogs tint both buttons with colorPrimary after showing.
 * Progress dialogs are indeterminate, and the shorter overloads fill in a default title or message
 * before calling the general one.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ArrayRes;
import android.widget.Button;

import com.wellero.vassmartcardreader.R;

public class AppDialog {

    /**
     * Uses the dialog_ok string array as the button labels and attaches no listener.
     */
    public static Dialog alert(Context context, String message) {
        return alert(context, message, R.array.dialog_ok, null);
    }

    /**
     * The array must hold at least two strings, because ask reads indexes 0 and 1.
     */
    public static Dialog alert(Context context, String message, @ArrayRes int choice, DialogInterface.OnClickListener listener) {
        String[] texts = context.getResources().getStringArray(choice);

        return ask(context, message, texts, listener);
    }

    public static Dialog alert(Context context, String message, String text) {
        AlertDialog.Builder builder = createAlertBuilder(context);
        builder.setMessage(message);

        // A null or empty label falls back to the literal text ok.
        if (text == null || text.length() == 0) {
            builder.setPositiveButton("ok", null);
        } else {
            builder.setPositiveButton(text, null);
        }

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    public static Dialog alert(Context context, String message, String text, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createAlertBuilder(context);
        builder.setMessage(message);

        if (text == null || text.length() == 0) {
            builder.setPositiveButton("ok", listener);
        } else {
            builder.setPositiveButton(text, listener);
        }

        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * texts[0] labels the negative button and texts[1] the positive one; both share one listener,
     * which tells them apart by its which argument.
     */
    public static Dialog ask(Context context, String message, String[] texts, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createAlertBuilder(context);
        builder.setMessage(message);
        builder.setNegativeButton(texts[0], listener);
        builder.setPositiveButton(texts[1], listener);

        AlertDialog dialog = builder.create();

        // Shown first because getButton returns null until the dialog has been created; the null
        // checks below cover that case too.
        dialog.show();

        Button leftButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (leftButton != null) {
            leftButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        Button rightButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (rightButton != null) {
            rightButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        return dialog;
    }

    /**
     * Same as ask, but the builder sets no title.
     */
    public static Dialog askNoTitle(Context context, String message, String[] texts, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createAlertNoTitleBuilder(context);
        builder.setMessage(message);
        builder.setNegativeButton(texts[0], listener);
        builder.setPositiveButton(texts[1], listener);

        AlertDialog dialog = builder.create();

        dialog.show();

        Button leftButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (leftButton != null) {
            leftButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        Button rightButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (rightButton != null) {
            rightButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        return dialog;
    }

    /**
     * Passes title 0, which the general overload replaces with dialog_string_title.
     */
    public static ProgressDialog showProgress(Context context) {
        return showProgress(context, 0, R.string.dialog_string_loading);
    }

    public static ProgressDialog showProgress(Context context, int message) {
        return showProgress(context, 0, message);
    }

    /**
     * Resolves the message string resource before delegating.
     */
    public static ProgressDialog showProgress(Context context, int title, int message) {
        return showProgress(context, title, context.getString(message));
    }

    public static ProgressDialog showProgress(Context context, int title, CharSequence message) {
        ProgressDialog dialog = createProgress(context);
        // A title of 0 means no resource was given, so the default title is used; for example,
        // showProgress(context, 0, msg) shows dialog_string_title.
        dialog.setTitle(title == 0 ? R.string.dialog_string_title : title);
        dialog.setMessage(message);
        dialog.show();

        return dialog;
    }

    /**
     * Has no title and can't be cancelled by the back key or an outside touch, so only code can
     * close it.
     */
    public static ProgressDialog showProgressNoTitle(Context context, CharSequence message) {
        ProgressDialog dialog = createProgressNoTitle(context);
        dialog.setMessage(message);
        dialog.show();

        return dialog;
    }

    private static AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context).setTitle(R.string.dialog_string_title);
    }

    /**
     * Indeterminate, so it shows activity with no progress value.
     */
    private static ProgressDialog createProgress(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.dialog_string_title);
        dialog.setIndeterminate(true);

        return dialog;
    }

    private static ProgressDialog createProgressNoTitle(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        return dialog;
    }

    private static AlertDialog.Builder createAlertNoTitleBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
