/*
 * Acts as the presenter behind one protocol view: it turns view events and helper calls into
 * protocol strings and hands them to the window presenter, and it applies incoming Protocol
 * objects back onto the view. Outgoing traffic always goes through sendProtocol, which forwards to
 * the window presenter set by setWindowPresenter and returns false while none is set. Incoming
 * traffic enters at handlerProtocol, which picks an overridable on* hook by action and for some
 * actions by type, so subclasses change behaviour by overriding hooks. onDestroy clears the
 * intent, source data, stored result and both references; the back and cancel flags and the
 * context are kept.
 */
package com.garvora.androidhybridprotocol.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.os.UIHandler;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.ProtocolIntent;
import com.garvora.androidhybridprotocol.mvp.ProtocolResult;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolWindowViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolTitleView;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolViewPresenter implements IProtocolViewPresenter, BasicProtocol {
    private IProtocolWindowViewPresenter iProtocolWindowViewPresenter;
    private IProtocolView iProtocolView;
    private JSONObject sourceData;
    private ProtocolIntent mProtocolIntent;
    /**
     * Stays null until setResult runs, either directly or through an incoming set-result protocol.
     */
    private ProtocolResult mProtocolResult = null;
    private Context context;
    /**
     * Both flags start enabled and change only through enable-cancel and enable-back protocols;
     * onCancel and onPopView read them.
     */
    private boolean canCancel = true;
    private boolean canBack = true;

    public ProtocolViewPresenter(IProtocolView iProtocolView) {
        this.iProtocolView = iProtocolView;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Being final, storing the context and wiring title-menu clicks to handlerTitleAction cannot
     * be skipped by subclasses; their own setup goes in doInitialView, which runs last.
     */
    public final void onInitialView(Context context) {
        this.context = context;
        IProtocolTitleView titleView = getProtocolView().getTitleView();
        if (titleView != null) {
            titleView.setOnMenuActionClickListener(new IProtocolTitleView.OnMenuActionClickListener() {
                @Override
                public void onMenuAction(int action) {
                    handlerTitleAction(action);
                }
            });
        }
        doInitialView(context);
    }

    /**
     * Empty hook for subclasses; getContext already returns the stored context when it runs.
     */
    protected void doInitialView(Context context) {
    }

    @Override
    public void onDestroy() {
        sourceData = null;
        iProtocolWindowViewPresenter = null;
        iProtocolView = null;
        mProtocolIntent = null;
        mProtocolResult = null;
    }

    /**
     * Asks for this view to be popped; nothing happens when no window presenter is set.
     */
    public void finish() {
        sendProtocol(ProtocolBuilder.create().pop().build());
    }

    public <T extends IProtocolView> void pushView(Class<T> windowKey) {
        sendProtocol(ProtocolBuilder.create().pushView(windowKey).build());
    }

    /**
     * Same as pushView, but forResult adds requestCode and data before the protocol is built.
     */
    public <T extends IProtocolView> void pushViewForResult(Class<T> windowKey, String requestCode, JSONObject data) {
        ProtocolBuilder builder = ProtocolBuilder.create().pushView(windowKey);
        builder.forResult(requestCode, data);
        sendProtocol(builder.build());
    }

    public <T extends IProtocolView> void modalView(Class<T> viewKey) {
        sendProtocol(ProtocolBuilder.create().modalView(viewKey).build());
    }

    /**
     * Modal counterpart of pushViewForResult, with the same forResult step.
     */
    public <T extends IProtocolView> void modalViewForResult(Class<T> viewKey, String requestCode, JSONObject data) {
        ProtocolBuilder builder = ProtocolBuilder.create().modalView(viewKey);
        builder.forResult(requestCode, data);
        sendProtocol(builder.build());
    }

    protected boolean isCanCancel() {
        return canCancel;
    }

    protected boolean isCanBack() {
        return canBack;
    }

    /**
     * Logs every outgoing protocol, then passes it on with this presenter as sender; the return
     * value is what the window presenter reports, or false when none is attached.
     */
    public boolean sendProtocol(String protocol) {
        Log.e("protocolViewPresenter send protocol = " + protocol + "/" + this);
        if (iProtocolWindowViewPresenter != null) {
            return iProtocolWindowViewPresenter.sendProtocol(protocol, this);
        }
        return false;
    }

    /**
     * Sends later instead of inside the current call: a task posted for 50 ms ahead calls
     * sendProtocol, and its result is discarded.
     */
    protected void postSendProtocol(final String protocol) {
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendProtocol(protocol);
            }
        }, 50);
    }

    /**
     * With back disabled this returns true, so handlerProtocol reports the pop as handled and the
     * view stays in place.
     */
    protected boolean onPopView(Protocol protocol) {
        if (!isCanBack()) {
            return true;
        }
        return iProtocolView.popView();
    }

    /**
     * The base hook returns false, so callback protocols stay unhandled unless a subclass
     * overrides it; handlerProtocol has already pulled requestCode, resultCode and data from the
     * params.
     */
    protected boolean onCallback(String requestCode, int resultCode, String data) {
        return false;
    }


    protected boolean onLoadUrl(Protocol protocol) {
        String url = protocol.getStringParam("url");
        return iProtocolView.loadUrl(url);
    }

    /**
     * The view gets first chance to show the title, and the title view is used only when the view
     * declines. A requestCode param always triggers a callback with result code 1 and no data,
     * whether or not the title was shown, e.g. requestCode "t1" answers with callback("t1", 1,
     * null).
     */
    protected boolean onSetTitle(Protocol protocol) {
        String title = protocol.getStringParam("title");
        boolean result = (iProtocolView.setTitle(title));
        if (!result) {
            IProtocolTitleView titleView = iProtocolView.getTitleView();
            if (titleView != null) {
                titleView.setTitle(title);
                result = true;
            }
        }

        String requestCode = protocol.getStringParam("requestCode");
        if (requestCode != null) {
            sendProtocol(ProtocolBuilder.create().callback(requestCode, 1, null).build());
        }

        return result;
    }

    /**
     * Missing button params default to 0; the same view-first, title-view-fallback order as
     * onSetTitle applies, and false means neither took the buttons.
     */
    protected boolean onSetTitleButton(Protocol protocol) {
        int leftButton = protocol.getIntParam("leftButton", 0);
        int rightButton = protocol.getIntParam("rightButton", 0);
        if (iProtocolView.setTitleButton(leftButton, rightButton)) {
            return true;
        }
        IProtocolTitleView titleView = iProtocolView.getTitleView();
        if (titleView != null) {
            titleView.setLeftAction(leftButton);
            titleView.setRightAction(rightButton);
            return true;
        }

        return false;
    }

    protected boolean onCallFunction(Protocol protocol) {
        return false;
    }

    protected boolean onCallJavaScript(Protocol protocol) {
        String javascript = protocol.getStringParam("javascript");
        // Uses getProtocolView, which returns the same view as the field, so a subclass overriding
        // getProtocolView changes where scripts go.
        return getProtocolView().callJavaScript(javascript);
    }

    protected boolean onRefresh(Protocol protocol) {
        return iProtocolView.refresh();
    }

    protected boolean onEnableRefresh(Protocol protocol) {
        // Only the exact string "yes" enables refresh; "YES", "true" or a missing param all
        // disable it.
        boolean enable = "yes".equals(protocol.getStringParam("canRefresh"));
        return iProtocolView.enableRefresh(enable);
    }

    protected boolean onEnableCancel(Protocol protocol) {
        // Same exact-"yes" rule as refresh; anything else turns cancel off, and the hook always
        // reports success.
        canCancel = "yes".equals(protocol.getStringParam("canCancel"));
        return true;
    }

    protected boolean onEnableBack(Protocol protocol) {
        // Exact-"yes" rule again; with back off, later pop protocols are swallowed by onPopView.
        canBack = "yes".equals(protocol.getStringParam("canBack"));
        return true;
    }

    /**
     * Returns true, so the cancel counts as handled, only while cancel is disabled; with cancel
     * enabled it returns false and handlerProtocol reports the cancel unhandled.
     */
    protected boolean onCancel(Protocol protocol) {
        return !isCanCancel();
    }

    protected boolean onShowAlertDialog(Protocol protocol) {
        String requestCode = protocol.getStringParam("requestCode");
        String title = protocol.getStringParam("title");
        String message = protocol.getStringParam("message");
        String okBtn = protocol.getStringParam("okBtn");
        String cancelBtn = protocol.getStringParam("cancelBtn");
        // One listener serves button clicks, cancel and dismiss, each sending its own dialogAction
        // callback under this requestCode; without a requestCode it sends nothing.
        OnProtocolDialogListener listener = new OnProtocolDialogListener(requestCode);
        ProtocolToolDialogInterface dialog = iProtocolView.showAlertDialog(title, message, okBtn, cancelBtn, listener);
        // Listeners are attached only when the view returns a dialog; a null dialog makes the
        // protocol unhandled.
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
            dialog.setOnDismissListener(listener);
            return true;
        }
        return false;
    }

    protected boolean onShowProgress(Protocol protocol) {
        String requestCode = protocol.getStringParam("requestCode");
        String title = protocol.getStringParam("title");
        String message = protocol.getStringParam("message");
        // The listener is not passed to showProgressDialog, so progress dialogs report only cancel
        // and dismiss, never button clicks.
        OnProtocolDialogListener listener = new OnProtocolDialogListener(requestCode);
        ProtocolToolDialogInterface dialog = iProtocolView.showProgressDialog(title, message);
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
            dialog.setOnDismissListener(listener);
            return true;
        }
        return false;
    }

    protected boolean onHideAlertDialog(Protocol protocol) {
        // Hiding always reports success, even if no alert dialog is showing.
        iProtocolView.hideAlertDialog();
        return true;
    }

    protected boolean onHideProgressDialog(Protocol protocol) {
        iProtocolView.hideProgressDialog();
        return true;
    }

    protected boolean onShowEmboss(Protocol protocol) {
        String title = protocol.getStringParam("title");
        String message = protocol.getStringParam("message");
        String retryBtn = protocol.getStringParam("retryBtn");
        return iProtocolView.showEmboss(title, message, retryBtn);
    }

    protected boolean onSetResult(Protocol protocol) {
        // resultCode defaults to 0 when absent; the new result replaces any earlier one.
        JSONObjectBuilder builder = JSONObjectBuilder.create(protocol.params);
        setResult(builder.getInt("resultCode", 0), builder.getJSONObject("data"));
        return true;
    }

    // Dispatches on the protocol action code, and for some actions on the protocol type code
    public boolean handlerProtocol(Protocol protocol) {
        // Each case returns true only when its hook reports success; a hook returning false, an
        // unknown action or an unmatched type falls through to false, so the caller can treat the
        // protocol as unhandled.
        switch (protocol.action) {
            case BasicProtocol.ACTION_POP:
                if (onPopView(protocol)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_CALLBACK:
                // Missing resultCode becomes 0; data is passed as its toString form, so a JSON
                // object arrives as JSON text and missing data as null.
                if (onCallback(protocol.getStringParam("requestCode"),
                        protocol.getIntParam("resultCode", 0),
                        protocol.getParam("data") != null ? protocol.getParam("data").toString() : null)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_LOAD_URL:
                if (onLoadUrl(protocol)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_SET:
                // Only title-type set protocols are handled; a set protocol of any other type is
                // unhandled.
                if (protocol.type == BasicProtocol.TYPE_TITLE && onSetTitle(protocol)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_SET_TITLE_BUTTON:
                if (onSetTitleButton(protocol)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_CALL:
                switch (protocol.type) {
                    case BasicProtocol.TYPE_JAVA_SCRIPT:
                        if (onCallJavaScript(protocol)) {
                            return true;
                        }
                        break;
                    case BasicProtocol.TYPE_FUNCTION:
                        if (onCallFunction(protocol)) {
                            return true;
                        }
                        break;
                }
                break;
            case BasicProtocol.ACTION_REFRESH:
                if (onRefresh(protocol)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_ENABLE_REFRESH:
                if (onEnableRefresh(protocol)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_ENABLE_CANCEL:
                if (onEnableCancel(protocol)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_ENABLE_BACK:
                if (onEnableBack(protocol)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_CANCEL:
                if (onCancel(protocol)) {
                    return true;
                }
                break;
            case BasicProtocol.ACTION_ALERT:
                switch (protocol.type) {
                    case BasicProtocol.TYPE_DIALOG:
                        if (onShowAlertDialog(protocol)) {
                            return true;
                        }
                        break;
                    case BasicProtocol.TYPE_PROGRESS:
                        if (onShowProgress(protocol)) {
                            return true;
                        }
                        break;
                    case BasicProtocol.TYPE_EMBOSS:
                        if (onShowEmboss(protocol)) {
                            return true;
                        }
                        break;
                }
                break;
            case BasicProtocol.ACTION_HIDE:
                switch (protocol.type) {
                    case BasicProtocol.TYPE_DIALOG:
                        if (onHideAlertDialog(protocol)) {
                            return true;
                        }
                        break;
                    case BasicProtocol.TYPE_PROGRESS:
                        if (onHideProgressDialog(protocol)) {
                            return true;
                        }
                        break;
                }
                break;
            case BasicProtocol.ACTION_SET_RESULT:
                if (onSetResult(protocol)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Builds from the window presenter's builder, so a window presenter must be set before a pop,
     * cancel or close action arrives; close always uses code 0. Any other action sends nothing and
     * returns false.
     */
    public boolean handlerTitleAction(int action) {
        ProtocolBuilder builder = null;
        switch (action) {
            case BasicProtocol.ACTION_POP:
                builder = iProtocolWindowViewPresenter.createProtocolBuilder().pop();
                break;
            case BasicProtocol.ACTION_CANCEL:
                builder = iProtocolWindowViewPresenter.createProtocolBuilder().cancel();
                break;
            case BasicProtocol.ACTION_CLOSE:
                builder = iProtocolWindowViewPresenter.createProtocolBuilder().close(0);
                break;
        }
        if (builder != null) {
            sendProtocol(builder.build());
            return true;
        }
        return false;
    }

    @Override
    public ProtocolBuilder createProtocolBuilder() {
        // Returns null while no window presenter is attached, including after onDestroy.
        if (iProtocolWindowViewPresenter != null) {
            return iProtocolWindowViewPresenter.createProtocolBuilder();
        }
        return null;
    }

    @Override
    public IProtocolView getProtocolView() {
        return iProtocolView;
    }

    public void setProtocolData(JSONObject data) {
        sourceData = data;
    }

    public void setProtocolIntent(ProtocolIntent intent) {
        this.mProtocolIntent = intent;
    }

    @Override
    public ProtocolIntent getProtocolIntent() {
        return mProtocolIntent;
    }

    @Override
    public ProtocolResult getProtocolResult() {
        return mProtocolResult;
    }

    public JSONObject getProtocolData() {
        return sourceData;
    }

    public void setWindowPresenter(IProtocolWindowViewPresenter iProtocolWindowViewPresenter) {
        this.iProtocolWindowViewPresenter = iProtocolWindowViewPresenter;
    }

    @Override
    public void setResult(int resultCode, JSONObject data) {
        mProtocolResult = ProtocolResult.create(resultCode, data);
    }

    /**
     * Turns dialog events into callback protocols, sent through the enclosing presenter's
     * sendProtocol and tagged with the requestCode of the protocol that opened the dialog.
     */
    private class OnProtocolDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
        private String requestCode;

        public OnProtocolDialogListener(String requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only positive and negative buttons are reported; a neutral button or any other value
            // sends nothing.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    callback(ProtocolToolDialogInterface.DIALOG_POSITIVE);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    callback(ProtocolToolDialogInterface.DIALOG_NEGATIVE);
                    break;
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            callback(ProtocolToolDialogInterface.DIALOG_CANCEL);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            callback(ProtocolToolDialogInterface.DIALOG_DISMISS);
        }

        /**
         * Every callback carries result code 1 and data of the form {"dialogAction": n}, where n
         * is the ProtocolToolDialogInterface constant for the event.
         */
        private void callback(int action) {
            if (requestCode != null) {
                ProtocolBuilder builder = ProtocolBuilder.create();
                JSONObject data = new JSONObject();
                try {
                    data.put("dialogAction", action);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                builder.callback(requestCode, 1, data.toString());
                sendProtocol(builder.build());
            }
        }
    }
}
