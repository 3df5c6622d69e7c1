/*
 * Declares what a protocol handler can ask of a view: running script, loading pages, showing
 * emboss messages, refreshing, alert and progress dialogs, title setup, and popping or cancelling
 * the view. Dialogs come from a replaceable IProtocolDialogBuilder.
 */
package com.garvora.androidhybridprotocol.mvp.view;

import android.content.DialogInterface;

import com.garvora.androidhybridprotocol.mvp.view.dialog.IProtocolDialogBuilder;
import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;

public interface IHandlerProtocolView {

    boolean callJavaScript(String functionName);

    boolean loadUrl(String filename);

    boolean showEmboss(String title, String message, String buttonText);

    boolean refresh();

    boolean enableRefresh(boolean enable);

    void setProtocolDialogBuilder(IProtocolDialogBuilder iProtocolDialogBuilder);

    IProtocolDialogBuilder getProtocolDialogBuilder();

    /**
     * Returns the shown dialog. In ProtocolActivity this is null when no builder is set, and a
     * null button text leaves that button out.
     */
    ProtocolToolDialogInterface showAlertDialog(String title, String message,
                                                String positiveText, String negativeText, DialogInterface.OnClickListener listener);

    void hideAlertDialog();

    ProtocolToolDialogInterface showProgressDialog(String title, String message);

    void hideProgressDialog();

    boolean setTitleButton(int leftAction, int rightAction);

    boolean setTitle(String title);

    boolean popView();

    boolean cancelView();

}
