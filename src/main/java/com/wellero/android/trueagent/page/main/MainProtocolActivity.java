/*
 * Hosts the main hybrid protocol screen and waits for the protocol that replaces the view with the
 * "mainview" class, which hands the app over to HomeActivity. onCreate inflates the layout whose
 * frame layout getFragmentContainerId reports as the fragment host. onInitPresenter wires the
 * inner presenter to the shared TrueAgentDataCenter singleton. When the presenter sees the
 * mainview protocol, it computes the next token expiry and stores it in that singleton. It then
 * starts HomeActivity with an optional web view protocol and finishes this activity; every other
 * protocol goes to the parent presenter.
 */
package com.wellero.android.trueagent.page.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolActivityPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolActivity;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolActivity;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolActivityPresenter;
import com.wellero.android.trueagent.page.home.HomeActivity;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import java.io.File;
import java.util.Calendar;

public class MainProtocolActivity extends TrueAgentProtocolActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_protocol_layout);

        // A non-null bundle means the activity is being restored from saved state, so it calls
        // TrueAgentUtils.backToRoot instead of staying here; on a fresh start the shared static
        // flag of the same name is cleared.
        if (savedInstanceState != null) {
            TrueAgentUtils.backToRoot(this);
        } else {
            if (TrueAgentUtils.backToRoot) {
                TrueAgentUtils.backToRoot = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("MainProtocolActivity onDestroy");
        super.onDestroy();
    }

    /**
     * Walks a file tree depth first: printFolder logs each directory and printFile logs each plain
     * file, and the two methods recurse into each other.
     */
    private void printFile(File file) {
        if (file.isDirectory()) {
            printFolder(file);
        } else {
            Log.e("test css file " + file.getAbsolutePath());
        }
    }

    private void printFolder(File file) {
        Log.e("test css folder " + file.getAbsolutePath());
        // listFiles returns null for a path it cannot list as a directory, and this check skips
        // that case as well as empty folders.
        File[] myFiles = file.listFiles();
        if (myFiles != null && myFiles.length > 0) {
            for (File f : myFiles) {
                printFile(f);
            }
        }
    }


    @Override
    protected IProtocolActivityPresenter onInitPresenter(IProtocolManager protocolManager, IProtocolViewAdapter protocolViewAdapter) {
        return new MainProtocolActivityPresenter(this, this, protocolManager, protocolViewAdapter, TrueAgentDataCenter.getInstance());
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.main_protocol_layout_framelayout_main;
    }

    class MainProtocolActivityPresenter extends TrueAgentProtocolActivityPresenter {

        public MainProtocolActivityPresenter(Context context, IProtocolActivity protocolActivity, IProtocolManager protocolManager, IProtocolViewAdapter protocolViewAdapter) {
            super(context, protocolActivity, protocolManager, protocolViewAdapter);
        }

        public MainProtocolActivityPresenter(Context context, IProtocolActivity protocolActivity, IProtocolManager protocolManager, IProtocolViewAdapter protocolViewAdapter, IDataCenter dataCenter) {
            super(context, protocolActivity, protocolManager, protocolViewAdapter, dataCenter);
        }

        @Override
        public void resolveIntent(Intent intent) {
            super.resolveIntent(intent);
        }

        @Override
        protected boolean onClose(Protocol protocol) {
            return super.onClose(protocol);
        }

        @Override
        protected boolean onHandlerProtocol(Protocol protocol) {
            // Only a replace action on a view whose class parameter is "mainview" is taken over
            // here; the constant string comes first in equals, so a missing class parameter gives
            // false instead of throwing.
            if (protocol.action == ACTION_REPLACE && protocol.type == TYPE_VIEW && "mainview".equals(protocol.getStringParam("class"))) {
                String defaultPage = protocol.getStringParam("defaultPage");

                // Stays null when defaultPage is empty or missing, so HomeActivity then gets no
                // page to push.
                String protocolStr = null;
                if (!TextUtils.isEmpty(defaultPage)) {
                    protocolStr = createProtocolBuilder().pushWebviewProtocol(defaultPage).build();
                }

                ApplicationConfig applicationConfig = ApplicationConfig.getInstance();

                Calendar calendar = Calendar.getInstance();
                long currentTime = calendar.getTimeInMillis();

                // Moves today's date to the configured hour and minute with zero seconds;
                // milliseconds are not reset, so they keep their current value.
                calendar.set(Calendar.HOUR_OF_DAY, applicationConfig.getTokenExpireHour());
                calendar.set(Calendar.MINUTE, applicationConfig.getTokenExpireMinute());
                calendar.set(Calendar.SECOND, 0);
                long timeMillis = calendar.getTimeInMillis();
                // A time not after now moves to the next day. At 14:30 with a 03:00 setting,
                // today's 03:00 has passed, so tomorrow's 03:00 is stored; an 18:00 setting keeps
                // today's 18:00.
                if (timeMillis <= currentTime) {
                    timeMillis += 24 * 60 * 60 * 1000;
                }

                TrueAgentDataCenter.getInstance().setTokenExpireTime(timeMillis);

                Intent intent = HomeActivity.create(MainProtocolActivity.this, protocolStr);
                startActivity(intent);

                // Finishing removes this screen once HomeActivity has been started, and returning
                // true reports that this protocol was consumed here rather than by the parent.
                finish();
                return true;
            } else {
                return super.onHandlerProtocol(protocol);
            }
        }
    }
}
