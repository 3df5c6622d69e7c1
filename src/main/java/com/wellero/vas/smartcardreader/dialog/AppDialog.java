/*
 * Builds Android alert and progress dialogs, shows each one at once, and returns it so callers can
 * dismiss it or attach listeners. Two-button alerts go through ask, which needs a choice array of
 * at least two labels. The string-label alerts build a single-button dialog instead. All progress
 * overloads end in the CharSequence variant, which uses the shared dialog title. askNoTitle and
 * showProgressNoTitle skip that title.
 */
package com.wellero.vas.smartcardreader.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ArrayRes;
import android.widget.Button;

import com.wellero.vas.smartcardreader.R;

public class AppDialog {

    /**
     * Goes through ask, so the dialog_ok array must hold at least two labels. With a null
     * listener, both buttons just close the dialog.
     */
    public static Dialog alert(Context context, String message) {
        return alert(context, message, R.array.dialog_ok, null);
    }

    /**
     * Entry 0 of the array becomes the negative button and entry 1 the positive one.
     */
    public static Dialog alert(Context context, String message, @ArrayRes int choice, DialogInterface.OnClickListener listener) {
        return ask(context, message, context.getResources().getStringArray(choice), listener);
    }

    public static Dialog alert(Context context, String message, String ok){
        AlertDialog.Builder builder = createAlertBuilder(context);
        builder.setMessage(message);
        // A null or empty label falls back to the literal "ok". For example, passing "" still
        // shows a button named ok.
        if (ok != null && ok.length() != 0 ) {
            builder.setPositiveButton(ok, null);
        }else {
            builder.setPositiveButton("ok", null);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Same as the three-argument alert, except the given listener receives the positive-button
     * click.
     */
    public static Dialog alert(Context context, String message, String ok, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = createAlertBuilder(context);
        builder.setMessage(message);
        if (ok != null && ok.length() != 0 ) {
            builder.setPositiveButton(ok, listener);
        }else {
            builder.setPositiveButton("ok", listener);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }


    /**
     * Indexes choice[0] and choice[1], so a shorter array throws ArrayIndexOutOfBoundsException.
     * Both buttons share one listener, which tells them apart by its which argument
     * (BUTTON_NEGATIVE or BUTTON_POSITIVE).
     */
    public static Dialog ask(Context context, String message, String[] choice, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createAlertBuilder(context);
        builder.setMessage(message);
        builder.setNegativeButton(choice[0], listener);
        builder.setPositiveButton(choice[1], listener);

        AlertDialog dialog = builder.create();
        // Show must come before getButton, because AlertDialog creates its buttons during show.
        // The null checks cover any button that was never set.
        dialog.show();

        Button button = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        button = dialog.getButton(Dialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        return dialog;
    }

    /**
     * Same as ask, but the builder sets no title.
     */
    public static Dialog askNoTitle(Context context, String message, String[] choice, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = createAlertNoTitleBuilder(context);
        builder.setMessage(message);
        builder.setNegativeButton(choice[0], listener);
        builder.setPositiveButton(choice[1], listener);

        AlertDialog dialog = builder.create();
        dialog.show();

        Button button = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        if (button != null) {
            button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        button = dialog.getButton(Dialog.BUTTON_POSITIVE);
        if (button != null) {
            button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        return dialog;
    }

    public static ProgressDialog showProgress(Context context) {
        // A title id of 0 tells the full overload to use the default dialog title.
        return showProgress(context, 0, R.string.dialog_string_loading);
    }

    public static ProgressDialog showProgress(Context context, int message) {
        return showProgress(context, 0, message);
    }

    public static ProgressDialog showProgress(Context context, int title, int message) {
        return showProgress(context, title, context.getString(message));
    }

    public static ProgressDialog showProgress(Context context, int title, CharSequence message) {
        ProgressDialog dialog = createProgress(context);
        // A zero title id is replaced with dialog_string_title, so every dialog from these titled
        // overloads shows a title.
        dialog.setTitle(title == 0 ? R.string.dialog_string_title : title);
        dialog.setMessage(message);

        dialog.show();
        return dialog;
    }

    /**
     * Not cancelable, so back presses and outside taps leave it open; the caller must dismiss the
     * returned dialog itself.
     */
    public static ProgressDialog showProgressNoTitle(Context context, CharSequence message) {
        ProgressDialog dialog = createProgressNoTitle(context);
        dialog.setMessage(message);

        dialog.show();
        return dialog;
    }

    private static AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_string_title)
                ;
    }

    private static ProgressDialog createProgress(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.dialog_string_title);
        // Indeterminate mode shows a spinner instead of a percentage.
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
