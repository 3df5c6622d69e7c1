/*
 * A support-library Fragment that acts as a native window view. Subclasses supply the content
 * view, a presenter and the id of a container, and this class stacks child fragments into that
 * container through its child FragmentManager, adding a back-stack entry for each. onCreateView
 * builds the view and presenter once, then onActivityCreated captures the child manager and passes
 * the fragment arguments to the presenter, so the component helpers, which all forward to the
 * presenter, need onCreateView to have run first. At most one dialog is tracked at a time. Calls
 * tied to web content or window chrome do nothing and return false.
 */
package com.garvora.androidhybridprotocol.mvp.view.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.garvora.android_hybrid_protocol.R;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolFilter;
import com.garvora.androidhybridprotocol.mvp.components.IComponent;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolFragmentWindowPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolWindowView;
import com.garvora.androidhybridprotocol.mvp.view.dialog.IProtocolDialogBuilder;
import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;

public abstract class ProtocolWindowFragment extends Fragment implements IProtocolWindowView<ProtocolFragment> {

    /**
     * Kept across view destruction so onCreateView hands back the same hierarchy; onDestroyView
     * detaches it from its old parent so it can be attached again.
     */
    private View mMainView;
    private FragmentManager mFragmentManager;
    private IProtocolFragmentWindowPresenter mProtocolFragmentWindowPresenter;
    private IProtocolDialogBuilder mProtocolDialogBuilder;
    private ProtocolToolDialogInterface mCurrentDialog;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null check keeps the manager captured the first time instead of fetching it again on
        // each lifecycle pass.
        if (mFragmentManager == null)
            mFragmentManager = getChildFragmentManager();
        // onCreateView runs before onActivityCreated and assigns the presenter there, so the
        // presenter is already set at this point.
        mProtocolFragmentWindowPresenter.resolveArguments(getArguments());
    }

    /***You can not override this method, use onCreateProtocolView instead.***/
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the fragment returns from the back stack, the cached view is returned instead of
        // being inflated again, so its state is kept.
        if (mMainView == null)
            mMainView = onCreateProtocolView(inflater, container, savedInstanceState);

        if (mProtocolFragmentWindowPresenter == null) {
            // The first call needs a non-null container, because the presenter is built from its
            // context; later calls keep that same presenter.
            mProtocolFragmentWindowPresenter = initPresenter(container.getContext());
        }
        return mMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Android throws IllegalStateException when a view that still has a parent is added to a
        // container, so the cached view is detached here for the next onCreateView to reuse.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null)
            parent.removeView(mMainView);
    }

    protected abstract IProtocolFragmentWindowPresenter initPresenter(Context context);

    protected abstract View onCreateProtocolView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract int getFragmentContainerId();

    /**
     * Delegates to the presenter, which is null until onCreateView has run.
     */
    protected <G extends IComponent> void registerComponent(Class<G> c, ProtocolFilter... filters) {
        mProtocolFragmentWindowPresenter.registerComponent(c, filters);
    }

    protected <G extends IComponent> void unRegisterComponent(Class<G>... c) {
        mProtocolFragmentWindowPresenter.unRegisterComponent(c);
    }

    protected void unRegisterComponent(ProtocolFilter... filters) {
        mProtocolFragmentWindowPresenter.unRegisterComponent(filters);
    }

    protected void unRegisterAllComponent(ProtocolFilter... filters) {
        mProtocolFragmentWindowPresenter.unRegisterAllComponent(filters);
    }

    protected void removeComponent(ProtocolFilter... filters) {
        mProtocolFragmentWindowPresenter.removeComponent(filters);
    }

    protected void removeAllComponent(ProtocolFilter... filters) {
        mProtocolFragmentWindowPresenter.removeAllComponent(filters);
    }

    protected void removeAllComponent() {
        mProtocolFragmentWindowPresenter.removeAllComponent();
    }

    protected void removeComponent(IComponent[] component) {
        mProtocolFragmentWindowPresenter.removeComponent(component);
    }

    protected boolean addComponent(IComponent component, ProtocolFilter... filters) {
        return mProtocolFragmentWindowPresenter.addComponent(component, filters);
    }

    protected FragmentManager getProtocolFragmentManager() {
        return mFragmentManager;
    }

    protected IProtocolFragmentWindowPresenter getPresenter() {
        return mProtocolFragmentWindowPresenter;
    }

    @Override
    public boolean pushView(ProtocolFragment protocolFragment) {
        if (mFragmentManager == null)
            return false;
        // The hash string serves as both the fragment tag and the back-stack entry name, so the
        // same fragment instance always maps to the same tag.
        final String tag = String.valueOf(protocolFragment.hashCode());
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // The first fragment on an empty stack appears without animation. With one entry already
        // there, the new fragment slides in over the held previous one and slides out when it is
        // popped.
        if (mFragmentManager.getBackStackEntryCount() > 0)
            fragmentTransaction.setCustomAnimations(R.anim.activity_slide_in, R.anim.hold, R.anim.hold, R.anim.activity_slide_out);
        fragmentTransaction.add(getFragmentContainerId(), protocolFragment, tag)
                .addToBackStack(tag)
                .commit();
        return true;
    }

    @Override
    public boolean pushViewAsModal(ProtocolFragment protocolFragment) {
        if (mFragmentManager == null)
            return false;
        final String tag = String.valueOf(protocolFragment.hashCode());

        // Unlike pushView, the modal slide is applied even when the back stack is empty.
        mFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.modal_slide_in, R.anim.hold, R.anim.hold, R.anim.modal_slide_out)
                .add(getFragmentContainerId(), protocolFragment, tag)
                .addToBackStack(tag)
                .commit();
        return true;
    }

    @Override
    public ProtocolToolDialogInterface showAlertDialog(String title, String message, String positive, String negative, DialogInterface.OnClickListener onClickListener) {
        // Returns null when no dialog builder has been set, so callers must check the result.
        if (mProtocolDialogBuilder != null) {
            ProtocolToolDialogInterface alertDialog = mProtocolDialogBuilder.buildAlertDialog(title, message);
            // A null label leaves that button out. Both buttons share one listener, which tells
            // them apart by the button constant it receives.
            if (positive != null)
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, onClickListener);
            if (negative != null)
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, onClickListener);
            showDialog(alertDialog);
            return alertDialog;
        }
        return null;
    }

    @Override
    public ProtocolToolDialogInterface showProgressDialog(String title, String message) {
        if (mProtocolDialogBuilder != null) {
            ProtocolToolDialogInterface progressDialog = mProtocolDialogBuilder.buildProgressDialog(title, message);
            showDialog(progressDialog);
            return progressDialog;
        }
        return null;
    }

    @Override
    public void hideAlertDialog() {
        // Alert and progress dialogs share the single mCurrentDialog slot, so either hide method
        // dismisses whichever dialog is current.
        hideProgressDialog();
    }

    @Override
    public void hideProgressDialog() {
        if (mCurrentDialog != null) {
            mCurrentDialog.dismiss();
            mCurrentDialog = null;
        }
    }

    protected void showDialog(ProtocolToolDialogInterface protocolToolDialogInterface) {
        // Dismissing the previous dialog first keeps one dialog on screen. A null argument just
        // clears the slot without showing anything.
        hideProgressDialog();
        mCurrentDialog = protocolToolDialogInterface;
        if (mCurrentDialog != null) {
            mCurrentDialog.show();
        }
    }

    @Override
    public void hideMainView() {
        if (mMainView != null) {
            mMainView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean callJavaScript(String javaScriptFunction) {
        //ProtocolView does not have Java Script, do nothing.
        return false;
    }

    @Override
    public boolean backToRoot() {

        if (mFragmentManager == null)
            return false;
        // Immediate pops update the count on each pass, so the loop stops with only the first
        // pushed fragment left. For example, 3 entries lead to 2 pops.
        while (mFragmentManager.getBackStackEntryCount() > 1)
            mFragmentManager.popBackStackImmediate();
        return true;
    }

    @Override
    public boolean popView() {
        // The pop is queued rather than run immediately, and true is returned even when the stack
        // has nothing to pop.
        mFragmentManager.popBackStack();
        return true;
    }

    @Override
    public boolean closeWindow() {
        //Not available for ProtocolView
        return false;
    }

    @Override
    public boolean loadUrl(String url) {
        //Not available for ProtocolView
        return false;
    }

    @Override
    public boolean setTitle(String title) {
        //This not available.
        return false;
    }

    @Override
    public boolean refresh() {
        //This not available.
        return false;
    }

    @Override
    public boolean cancelView() {
        //This not available.
        return false;
    }

    @Override
    public boolean enableRefresh(boolean enable) {
        //This not available.
        return false;
    }

    @Override
    public boolean openNewWindow(Protocol protocol, String desURL, IProtocolHandlerPresenter handlerPresenter) {
        //This not available.
        return false;
    }

    @Override
    public boolean setTitleButton(int leftSource, int rightSource) {
        //This not available.
        return false;
    }

    @Override
    public boolean showEmboss(String title, String subtitle, String url) {
        //This not available.
        return false;
    }

    /**
     * Until a builder is set here, showAlertDialog and showProgressDialog show nothing and return
     * null.
     */
    @Override
    public void setProtocolDialogBuilder(IProtocolDialogBuilder dialogBuilder) {
        mProtocolDialogBuilder =  dialogBuilder;
    }

    @Override
    public IProtocolDialogBuilder getProtocolDialogBuilder() {
        return mProtocolDialogBuilder;
    }

    @Override
    public void onPushModalViewTransitionIn() {
        //Not available.
    }

    @Override
    public Animation onPushModalViewTransitionOut() {
        //Not available.
        return null;
    }
}
