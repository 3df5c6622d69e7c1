/*
 * Main content window of the home screen, running hybrid protocol pages through an inner presenter
 * built on TrueAgentProtocolWindowPresenter. The fragment forwards window opening, activity
 * results, back presses and home protocols to that presenter, which keeps the caller of a
 * for-result window until its activity replies. Opening a new window starts an activity chosen
 * from the protocol's class name, and closing the window finishes the host activity. The presenter
 * also intercepts the toggle-menu action and passes it to the listener set by the activity.
 */
package com.wellero.android.trueagent.page.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolFactory;
import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolFragmentWindowPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolWindowView;
import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolWindowPresenter;
import com.wellero.android.trueagent.page.base.CameraProtocolActivity;
import com.wellero.android.trueagent.page.camera.CameraFragment;
import com.wellero.android.trueagent.page.camera.CameraIOFragment;
import com.wellero.android.trueagent.page.camera2.impl.DocumentCameraFragment;
import com.wellero.android.trueagent.page.main.MainProtocolActivity;
import com.wellero.android.trueagent.page.main.MainProtocolWindowFragment;
import com.wellero.android.trueagent.page.thaicardcapture.ThaiCardCaptureProtocolFragment;
import com.wellero.android.trueagent.utils.DeviceUtils;

public class HomeProtocolWindowFragment extends MainProtocolWindowFragment
{
    /**
     * Created in onInitPresenter; the forwarding methods below use it without a null check, so
     * they must run after the base class has set up the presenter.
     */
    private HomeProtocolFragmentWindowPresenter mHomeProtocolFragmentWindowPresenter;
    private OnToggleMenuListener mOnToggleMenuListener;
    /**
     * onActivityResult handles only this request code, which marks windows opened for result.
     */
    private static final int REQUEST_PROTOCOL_CODE = 8981;

    @Override
    public ProtocolToolDialogInterface showProgressDialog(String pTitle, String pMessage)
    {
        return super.showProgressDialog(pTitle, pMessage);
    }

    @Override
    public boolean openNewWindow(Protocol pCurrentProtocol, String pNewProtocol, IProtocolHandlerPresenter pCaller)
    {
        return mHomeProtocolFragmentWindowPresenter.onOpenNewWindow(pCurrentProtocol, pNewProtocol, pCaller);
    }

    @Override
    protected IProtocolFragmentWindowPresenter onInitPresenter(Context pContext, IProtocolManager pProtocolManager, IProtocolViewAdapter pProtocolViewAdapter)
    {
        mHomeProtocolFragmentWindowPresenter = new HomeProtocolFragmentWindowPresenter(getActivity(), this, pProtocolManager, pProtocolViewAdapter, TrueAgentDataCenter.getInstance());
        return mHomeProtocolFragmentWindowPresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results the inner presenter claims stop here; all others go to the base fragment.
        if (mHomeProtocolFragmentWindowPresenter.onActivityResult(requestCode, resultCode, data))
        {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setOnToggleMenuListener(OnToggleMenuListener pOnToggleMenuListener)
    {
        mOnToggleMenuListener = pOnToggleMenuListener;
    }

    public void sendHomeProtocol(String pUrl)
    {
        mHomeProtocolFragmentWindowPresenter.sendHomeProtocol(pUrl);
    }

    public boolean onBackPressed()
    {
        return mHomeProtocolFragmentWindowPresenter.onHomeBackPressed();
    }

    public static interface OnToggleMenuListener
    {
        void onToggleMenu();
    }

    /**
     * Closing the window ends the whole host activity, and true is returned even when no activity
     * is attached.
     */
    @Override
    public boolean closeWindow()
    {
        Activity activity = getActivity();
        if(activity != null)
        {
            activity.finish();
        }
        return true;
    }

    class HomeProtocolFragmentWindowPresenter extends TrueAgentProtocolWindowPresenter
    {
        /**
         * Holds the presenter that opened the latest for-result window; a newer one replaces it,
         * so only one pending caller is kept.
         */
        private IProtocolHandlerPresenter mCaller;

        public HomeProtocolFragmentWindowPresenter(Context pContext, IProtocolWindowView pWindowView, IProtocolManager pProtocolManager, IProtocolViewAdapter pProtocolViewAdapter)
        {
            super(pContext, pWindowView, pProtocolManager, pProtocolViewAdapter);
        }

        public HomeProtocolFragmentWindowPresenter(Context pContext, IProtocolWindowView pWindowView, IProtocolManager pProtocolManager, IProtocolViewAdapter pProtocolViewAdapter, IDataCenter pDataCenter)
        {
            super(pContext, pWindowView, pProtocolManager, pProtocolViewAdapter, pDataCenter);
        }

        public boolean onOpenNewWindow(Protocol pCurrentProtocol, String pNewProtocol, IProtocolHandlerPresenter pCaller)
        {
            Class clazz = MainProtocolActivity.class;
            // Camera pages go to CameraProtocolActivity. Every other class name opens in
            // MainProtocolActivity unless the protocol names a modalWindowClass.
            String className = pCurrentProtocol.getStringParam("className");
            // Camera pages are opened in the dedicated camera activity
            if(CameraIOFragment.class.getName().equals(className)
                || CameraFragment.class.getName().equals(className)
                || ThaiCardCaptureProtocolFragment.class.getName().equals(className)
                || com.wellero.android.trueagent.page.camera2.impl.CameraIOFragment.class.getName().equals(className)
                || DocumentCameraFragment.class.getName().equals(className)
                )
            {
                clazz = CameraProtocolActivity.class;
            }
            // A modalWindowClass asked for by the protocol wins, as in ProtocolActivityPresenter.
            String windowClass = pCurrentProtocol.getStringParam("modalWindowClass");
            if(!TextUtils.isEmpty(windowClass))
            {
                // An unknown class name is only logged, and the activity chosen above stays.
                try { clazz = Class.forName(windowClass); } catch (ClassNotFoundException e) { e.printStackTrace(); }
            }
            // The new protocol string is packed into an intent, then its target is switched to the
            // chosen activity.
            Intent intent = ProtocolFactory.getProtocolIntent(pNewProtocol);
            intent.setClass(HomeProtocolWindowFragment.this.getActivity(), clazz);

            // A requestCode param on the current protocol opens the window for result and keeps
            // the caller so onActivityResult can deliver the reply; without it the activity is
            // just started.
            if(pCurrentProtocol.params.has("requestCode"))
            {
                mCaller = pCaller;

                HomeProtocolWindowFragment.this.startActivityForResult(intent, REQUEST_PROTOCOL_CODE);
            }
            else
            {
                HomeProtocolWindowFragment.this.startActivity(intent);
            }

            return true;
        }

        public boolean onHomeBackPressed()
        {
            // While protocol pages remain, back sends a pop protocol through the fragment's
            // presenter and is consumed; with none left it returns false so the activity handles
            // back.
            if(getProtocolCount() > 0)
            {
                IProtocolFragmentWindowPresenter presenter = HomeProtocolWindowFragment.this.getPresenter();
                presenter.sendProtocol(presenter.createProtocolBuilder().pop().build(), presenter);
                return true;
            }
            return false;
        }

        @Override
        protected boolean onReplaceView(Protocol pCurrentProtocol)
        {
            return super.onReplaceView(pCurrentProtocol);
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data)
        {
            // Only a RESULT_OK reply to REQUEST_PROTOCOL_CODE is consumed; its PROTOCOL_PARAM
            // extra is parsed into a Protocol and given to the stored caller, and a missing caller
            // or extra still counts as handled.
            if(requestCode == REQUEST_PROTOCOL_CODE && resultCode == Activity.RESULT_OK)
            {
                String protocolData = data.getStringExtra("PROTOCOL_PARAM");
                Log.e("onActivityResult = " + mCaller);
                if(mCaller != null && protocolData != null)
                {
                    mCaller.handlerProtocol(getProtocolManager().protocol(protocolData));
                }
                return true;
            }
            return false;
        }

        @Override
        protected boolean onHandlerProtocol(Protocol pProtocol)
        {
            // Every action except ACTION_TOGGLE_MENU goes to the base presenter; the toggle is
            // always consumed, even with no listener set.
            if(pProtocol.action != ACTION_TOGGLE_MENU)
            {
                return super.onHandlerProtocol(pProtocol);
            }
            else
            {
                if(mOnToggleMenuListener != null)
                {
                    mOnToggleMenuListener.onToggleMenu();
                }
                return true;
            }
        }

        public void sendHomeProtocol(String pUrl)
        {
            if(!pUrl.startsWith("whp://"))
            {
                pUrl = "whp://" + pUrl;
            }

            Protocol protocol = getProtocolManager().protocol(pUrl);

            // On Selderix devices the setting page is not opened. An alert is shown instead, and no
            // title button is set.
            if(protocol.type == TYPE_VIEW && "settingpage".equals(protocol.getStringParam("class")) && DeviceUtils.isSelderix())
            {
                sendProtocol(TrueAgentProtocolBuilder.create().showAlert(getContext(), R.string.not_support_setting_page).build());
            }
            else
            {
                // A replace action first clears the protocol list and pops the whole fragment back
                // stack, so the new page does not stack on earlier ones.
                if(protocol.action == ACTION_REPLACE)
                {
                    clearProtocol();
                    HomeProtocolWindowFragment.this.getProtocolFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                sendProtocol(pUrl);
                // After the page is sent, a title button bound to ACTION_TOGGLE_MENU is posted;
                // that action is the one onHandlerProtocol passes to the menu listener.
                postSendProtocol(createProtocolBuilder().setTitleButtonProtocol(ACTION_TOGGLE_MENU, 0).build());
            }
        }
    }
}
