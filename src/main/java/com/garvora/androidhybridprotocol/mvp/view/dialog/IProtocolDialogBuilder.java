/*
 * Factory for alert and progress dialogs preset with a title and message, which ProtocolActivity
 * then shows itself.
 */
package com.garvora.androidhybridprotocol.mvp.view.dialog;

public interface IProtocolDialogBuilder {

    ProtocolToolDialogInterface buildAlertDialog(
            String title,
            String message);

    ProtocolToolDialogInterface buildProgressDialog(
            String title,
            String message);
}
