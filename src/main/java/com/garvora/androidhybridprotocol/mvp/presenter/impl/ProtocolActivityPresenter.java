/*
 * Window presenter for activity-hosted windows. It turns the protocol carried by the launching
 * intent into the window's first request, opens further protocol windows as activities and relays
 * results back across them. When a window is opened with a requestCode, the calling handler is
 * kept in mCaller and the child is started for REQUEST_MODAL_RESULT. The child answers through
 * onCallBack, which packs a callback protocol into its result intent and finishes. The parent's
 * onActivityResult then hands that protocol to the stored caller. Modal windows slide in on entry
 * and play an exit animation before finishing.
 */
package com.garvora.androidhybridprotocol.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.cyneno.android.tool.Log;
import com.garvora.android_hybrid_protocol.R;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.ProtocolIntent;
import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolActivityPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolActivity;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolActivity;

public class ProtocolActivityPresenter<T extends IProtocolView> extends ProtocolWindowViewPresenter<T> implements IProtocolActivityPresenter {


    /**
     * Activity request code shared by every child started for a result; onActivityResult ignores
     * all other codes.
     */
    protected static final int REQUEST_MODAL_RESULT = 8980;

    /**
     * Built from the launching protocol in resolveIntent. Its request code decides whether
     * cancelling answers with a callback.
     */
    private ProtocolIntent mProtocolIntent;
    /**
     * Handler that opened the latest for-result child. Only one is kept, so a second for-result
     * launch replaces the first.
     */
    private IProtocolHandlerPresenter mCaller;

    public ProtocolActivityPresenter(Context context, IProtocolActivity<T> protocolContext, IProtocolManager protocolManager, IProtocolViewAdapter<T> protocolViewAdapter) {
        super(context, protocolContext, protocolManager, protocolViewAdapter);
    }

    public ProtocolActivityPresenter(Context context, IProtocolActivity<T> protocolContext, IProtocolManager protocolManager, IProtocolViewAdapter<T> protocolViewAdapter, IDataCenter dataCenter) {
        super(context, protocolContext, protocolManager, protocolViewAdapter, dataCenter);
    }


    @Override
    public void finish() {
        // The window view must be an IProtocolActivity, otherwise the cast throws
        // ClassCastException.
        IProtocolActivity protocolWindowView = (IProtocolActivity) getProtocolWindowView();
        if (isModal()) {
            // A modal window finishes only after its exit animation ends. With no animation it
            // finishes at once.
            Animation animation = protocolWindowView.onPushModalViewTransitionOut();
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        IProtocolActivity protocolWindowView = (IProtocolActivity) getProtocolWindowView();
                        protocolWindowView.hideMainView();
                        protocolWindowView.finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                protocolWindowView.finish();
            }
        } else {
            protocolWindowView.finish();
        }
    }

    @Override
    public void resolveIntent(Intent intent) {
        // The extra is removed after reading, so running resolveIntent again on the same intent
        // does not handle the protocol twice.
        if (intent.hasExtra(PROTOCOL_PARAM)) {
            String protocolParam = intent.getStringExtra(PROTOCOL_PARAM);
            intent.removeExtra(PROTOCOL_PARAM);
            Protocol protocol = getProtocolManager().protocol(protocolParam);
            // Kept so that onCancel can later answer the request code of the launching protocol.
            mProtocolIntent = ProtocolIntent.create(this, protocol);
            handlerProtocol(protocol, this);
        }
        // Runs whether or not the intent carried a protocol. A modal window replaces the default
        // entry transition with a slide-in while the previous screen holds.
        IProtocolActivity protocolWindowView = (IProtocolActivity) getProtocolWindowView();
        if (isModal()) {
            protocolWindowView.overridePendingTransition(R.anim.modal_slide_in, R.anim.hold);
        }
    }

    @Override
    protected boolean onClose(Protocol protocol) {
        return super.onClose(protocol);
    }

    @Override
    protected boolean onCancel(Protocol protocol) {
        // When this window was opened with a request code, cancelling answers the caller instead
        // of using the default cancel handling. For example, a window opened for request code r1
        // builds a callback for r1 with resultCode RESULT_CANCELED (0) and null data.
        if (mProtocolIntent != null && mProtocolIntent.hasRequestCode()) {
            String compactJson = createProtocolBuilder()
                    .callback(mProtocolIntent.getRequestCode(), Activity.RESULT_CANCELED, null).build();
            // The callback is parsed back into a Protocol, so it goes through the same onCallBack
            // path as any received callback.
            Protocol pro = getProtocolManager().protocol(compactJson);
            onCallBack(pro);
            return true;
        }
        return super.onCancel(protocol);
    }

    @Override
    protected boolean onCallBack(Protocol protocol) {
        // resultCode defaults to 0 when absent. Any non-null data is converted with toString so it
        // can be passed on as a String.
        String requestCode = protocol.getStringParam("requestCode");
        int resultCode = protocol.getIntParam("resultCode", 0);
        Object data = protocol.getParam("data");
        if (data != null) {
            data = data.toString();
        }
        // Rebuilds the callback from the same three values and stores it under PROTOCOL_PARAM,
        // where the parent's onActivityResult reads it.
        ProtocolBuilder result = createProtocolBuilder().callback(requestCode, resultCode, (String) data);
        IProtocolActivity protocolWindowView = (IProtocolActivity) getProtocolWindowView();
        Intent in = new Intent();
        in.putExtra("requestCode", requestCode);
        in.putExtra(PROTOCOL_PARAM, result.build());
        // The activity result is RESULT_OK even for a cancel, because the real outcome travels in
        // the callback's resultCode and the parent only accepts RESULT_OK.
        protocolWindowView.setResult(Activity.RESULT_OK, in);
        // Finishing delivers the result to the parent activity. A modal window waits for its exit
        // animation first.
        finish();
        return true;
    }

    @Override
    public <T extends ProtocolActivity> boolean onOpenNewWindow(Class<T> activityClass, Protocol protocol, String protocolString, IProtocolHandlerPresenter caller) {

        // An optional modalWindowClass param names the activity class to open instead of
        // activityClass. If that class cannot be found, the error is printed and activityClass is
        // used.
        String window_class = protocol.getStringParam("modalWindowClass");
        Class<T> clazz = activityClass;

        if (!TextUtils.isEmpty(window_class)) {
            try {
                clazz = (Class<T>) Class.forName(window_class);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        IProtocolActivity protocolWindowView = (IProtocolActivity) getProtocolWindowView();
        Intent intent = new Intent(protocolWindowView.getProtocolContext(), clazz);
        // The full protocol string goes to the new window under PROTOCOL_PARAM as its launching
        // protocol.
        intent.putExtra(PROTOCOL_PARAM, protocolString);
        if (protocol.params.has("requestCode")) {
            //open window modal
            //store caller to call back later
            mCaller = caller;
            // All for-result children share REQUEST_MODAL_RESULT. The protocol's own requestCode
            // comes back inside the child's callback instead.
            protocolWindowView.startProtocolActivityForResult(intent, REQUEST_MODAL_RESULT);
        } else {
            protocolWindowView.startProtocolActivity(intent);
        }

        // Returns true even when the class lookup failed and the fallback class was used.
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results from for-result children are consumed. A child closed without
        // setting a result returns false here and leaves mCaller set.
        if (requestCode == REQUEST_MODAL_RESULT && resultCode == Activity.RESULT_OK) {
            data.getStringExtra("requestCode");
            String protocolString = data.getStringExtra(PROTOCOL_PARAM);
            Log.e("onActivityResult = " + mCaller);
            if (mCaller != null && protocolString != null) {
                IProtocolHandlerPresenter caller = mCaller;
                // mCaller is cleared before dispatch, so the caller gets each result once. If the
                // caller opens another for-result window while handling, that new caller is not
                // wiped afterwards.
                mCaller = null;
                caller.handlerProtocol(getProtocolManager().protocol(protocolString));
            }
            // Returns true for any matching result, even when there is no caller or protocol
            // string to deliver.
            return true;
        }
        return false;
    }


}
