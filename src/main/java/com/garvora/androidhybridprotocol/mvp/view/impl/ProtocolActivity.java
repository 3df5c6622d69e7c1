/*
 * Fragment-based host window for protocol views. In onCreate it asks the subclass for a presenter
 * and hands it the launching intent. From then on, component registration, window opening and
 * closing, back presses and activity results all go through that presenter. Views are fragments
 * kept on the support back stack, inside the container whose id the subclass supplies. One dialog
 * at a time is tracked, built by a replaceable dialog builder that defaults to
 * BasicProtocolDialogBuilder.
 */
package com.garvora.androidhybridprotocol.mvp.view.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garvora.android_hybrid_protocol.R;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolFilter;
import com.garvora.androidhybridprotocol.mvp.components.IComponent;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolActivityPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolActivity;
import com.garvora.androidhybridprotocol.mvp.view.dialog.IProtocolDialogBuilder;
import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;
import com.garvora.androidhybridprotocol.mvp.view.dialog.impl.BasicProtocolDialogBuilder;

public abstract class ProtocolActivity extends FragmentActivity implements
        IProtocolActivity<ProtocolFragment> {

    /**
     * Set in onCreate from initPresenter. Every delegating method below dereferences it, so none
     * of them may run before onCreate.
     */
    private IProtocolActivityPresenter iProtocolActivityPresenter;

    private IProtocolDialogBuilder iProtocolDialogBuilder;

    /**
     * The one dialog currently shown through showDialog. It is dismissed before a new one appears
     * and cleared when hidden.
     */
    private ProtocolToolDialogInterface currentDialog;

    public ProtocolActivity() {

        // The builder only keeps this reference; dialogs are built from it when a show method
        // runs, not during construction.
        this.setProtocolDialogBuilder(new BasicProtocolDialogBuilder(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iProtocolActivityPresenter = initPresenter();
        // The presenter must exist before the intent is resolved. A subclass's own onCreate code
        // runs after both steps, once it has called super.
        iProtocolActivityPresenter.resolveIntent(getIntent());
    }

    /**
     * Registration and removal are handled entirely by the presenter; this class keeps no
     * component state of its own.
     */
    protected <G extends IComponent> void registerComponent(Class<G> component, ProtocolFilter... filters) {
        iProtocolActivityPresenter.registerComponent(component, filters);
    }

    protected <G extends IComponent> void unRegisterComponent(Class<G>... components) {
        iProtocolActivityPresenter.unRegisterComponent(components);
    }

    protected void unRegisterComponent(ProtocolFilter... filters) {
        iProtocolActivityPresenter.unRegisterComponent(filters);
    }

    protected void unRegisterAllComponent(ProtocolFilter... filters) {
        iProtocolActivityPresenter.unRegisterAllComponent(filters);
    }

    protected void clearAllComponent() {
        iProtocolActivityPresenter.clearAllComponent();
    }

    protected void removeComponent(ProtocolFilter... filters) {
        iProtocolActivityPresenter.removeComponent(filters);
    }

    protected void removeAllComponent(ProtocolFilter... filters) {
        iProtocolActivityPresenter.removeAllComponent(filters);
    }

    protected void removeAllComponent() {
        iProtocolActivityPresenter.removeAllComponent();
    }

    protected void removeComponent(IComponent[] components) {
        iProtocolActivityPresenter.removeComponent(components);
    }

    protected boolean addComponent(IComponent component, ProtocolFilter... filters) {
        return iProtocolActivityPresenter.addComponent(component, filters);
    }

    @Override
    public void setProtocolDialogBuilder(IProtocolDialogBuilder iProtocolDialogBuilder) {
        this.iProtocolDialogBuilder = iProtocolDialogBuilder;
    }

    @Override
    public ProtocolToolDialogInterface showAlertDialog(String title, String message,
                                                       String positiveText, String negativeText,
                                                       DialogInterface.OnClickListener listener) {

        // Stays null when no builder is set, so the caller gets null and nothing is shown.
        ProtocolToolDialogInterface ptdi = null;
        if (this.iProtocolDialogBuilder != null) {
            ptdi = this.iProtocolDialogBuilder.buildAlertDialog(title, message);
            // A null text leaves that button out. Both buttons share one listener, which tells
            // them apart by the which argument Android passes: DialogInterface.BUTTON_POSITIVE or
            // BUTTON_NEGATIVE.
            if (positiveText!=null) {
                ptdi.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, listener);
            }
            if (negativeText!=null) {
                ptdi.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, listener);
            }
            // showDialog first dismisses whatever dialog was showing, for example a progress
            // dialog still open when an alert is shown.
            showDialog(ptdi);
        }
        return ptdi;
    }

    @Override
    public ProtocolToolDialogInterface showProgressDialog(String title, String message) {

        ProtocolToolDialogInterface ptdi = null;
        if (this.iProtocolDialogBuilder != null) {
            ptdi = this.iProtocolDialogBuilder.buildProgressDialog(title, message);
            showDialog(ptdi);
        }
        return ptdi;
    }

    @Override
    public void hideAlertDialog() {
        // Alert and progress dialogs share the single currentDialog slot, so either hide method
        // dismisses whichever dialog is showing.
        hideProgressDialog();
    }

    @Override
    public void hideProgressDialog() {

        if (this.currentDialog!=null) {
            this.currentDialog.dismiss();
            // Clearing the field after dismissing means a second hide call does nothing.
            this.currentDialog = null;
        }
    }

    protected void showDialog(ProtocolToolDialogInterface ptdi) {
        // The previous dialog is dismissed before the new one is stored, so only one dialog is on
        // screen at a time.
        hideProgressDialog();
        this.currentDialog = ptdi;
        // A null argument just leaves the slot empty after the old dialog is hidden.
        if (this.currentDialog!=null) {
            this.currentDialog.show();
        }
    }

    @Override
    public IProtocolDialogBuilder getProtocolDialogBuilder() {
        return this.iProtocolDialogBuilder;
    }

    protected abstract int getFragmentContainerId();

    @Override
    public boolean pushView(ProtocolFragment fragment) {

        // The fragment's hash code becomes both its fragment tag and its back-stack entry name;
        // for example, hash code 12345 gives the tag "12345".
        String tag = String.valueOf(fragment.hashCode());

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction
                = fragmentManager.beginTransaction();

        // Animations apply only when the back stack already has entries. With 0 entries the root
        // fragment is added with no transition; with 1 or more, the new fragment slides in while
        // the old one holds, and on pop the top one slides out.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentTransaction
                    .setCustomAnimations(
                            R.anim.activity_slide_in,
                            R.anim.hold,
                            R.anim.hold,
                            R.anim.activity_slide_out);

        }

        // Using add rather than replace keeps earlier fragments in the container beneath the new
        // one.
        fragmentTransaction
                .add(getFragmentContainerId(), fragment, tag)
                .addToBackStack(tag)
                .commit();

        return true;
    }

    @Override
    public boolean pushViewAsModal(ProtocolFragment fragment) {

        String tag = String.valueOf(fragment.hashCode());

        // A modal push replaces the container's current fragment and sets no fragment animations.
        // The container-level modal animations are in onPushModalViewTransitionIn and
        // onPushModalViewTransitionOut.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(getFragmentContainerId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
        return true;
    }

    @Override
    public void onPushModalViewTransitionIn() {
        // Does nothing if the container view is not found, for example before the layout is set.
        View view = findViewById(getFragmentContainerId());
        if (view!=null) {
            Animation slideIn = AnimationUtils
                    .loadAnimation(this, R.anim.modal_slide_in);
            view.startAnimation(slideIn);
        }
    }

    @Override
    public Animation onPushModalViewTransitionOut() {
        // The animation is returned so the caller can track when it ends; it stays null when the
        // container is missing and no animation started.
        Animation slideOut = null;
        View view = findViewById(getFragmentContainerId());
        if (view!=null) {
            slideOut = AnimationUtils
                    .loadAnimation(this, R.anim.modal_slide_out);
            view.startAnimation(slideOut);
        }
        return slideOut;
    }

    @Override
    public boolean openNewWindow(Protocol protocol,
                                 String entryResourceName,
                                 IProtocolHandlerPresenter handlerPresenter) {
        // Passes this activity's concrete class, for example BaseProtocolActivity, together with
        // the protocol and entry resource to the presenter, which decides how the window is
        // opened.
        return iProtocolActivityPresenter
                .onOpenNewWindow(this.getClass(), protocol, entryResourceName, handlerPresenter);
    }

    @Override
    public boolean closeWindow() {
        // closeWindow and cancelView both end in the presenter's finish, and both report true.
        this.iProtocolActivityPresenter.finish();
        return true;
    }

    @Override
    public void hideMainView() {
        findViewById(getFragmentContainerId()).setVisibility(View.GONE);
    }

    @Override
    public boolean popView() {
        // popBackStack is asynchronous, so the stack has not yet shrunk when this returns true.
        getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public boolean cancelView() {
        this.iProtocolActivityPresenter.finish();
        return true;
    }

    @Override
    public boolean backToRoot() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStackImmediate pops at once and updates the count; the asynchronous popBackStack
        // would leave the count unchanged, and this loop would not end. For example, 4 entries are
        // popped three times down to 1, the root view; with 0 or 1 entries nothing is popped.
        while (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default fragment pop or finish happens only if
        // the presenter does it.
        iProtocolActivityPresenter.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the presenter handles stop here; all others go to FragmentActivity, which
        // dispatches them to fragments.
        if (iProtocolActivityPresenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startProtocolActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void startProtocolActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * The activity performs none of the page-level actions: this method, loadUrl, showEmboss,
     * refresh, enableRefresh, setTitleButton and setTitle all return false at this level.
     */
    @Override
    public boolean callJavaScript(String functionName) {
        return false;
    }

    @Override
    public boolean loadUrl(String filename) {
        return false;
    }

    @Override
    public boolean showEmboss(String title, String message, String buttonText) {
        return false;
    }

    @Override
    public boolean refresh() {
        return false;
    }

    @Override
    public boolean enableRefresh(boolean enable) {
        return false;
    }

    @Override
    public Context getProtocolContext() {
        // The activity itself serves as the protocol context.
        return this;
    }

    /**
     * Called once from onCreate, before any subclass code that follows super.onCreate. The result
     * must not be null, because resolveIntent is called on it right away.
     */
    protected abstract IProtocolActivityPresenter initPresenter();

    @Override
    public boolean setTitleButton(int leftAction, int rightAction) {
        return false;
    }

    @Override
    public boolean setTitle(String title) {
        return false;
    }
}
