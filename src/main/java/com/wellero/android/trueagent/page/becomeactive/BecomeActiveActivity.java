/*
 * Calls LogManager's sendLog, then at once starts the config-update screen for a result. When that
 * screen returns RESULT_OK with the HAS_UPDATE extra true, the user is signed out; any other
 * result finishes this activity. No content view is set here.
 */
package com.wellero.android.trueagent.page.becomeactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellero.android.trueagent.log.LogManager;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

public class BecomeActiveActivity extends Activity {
    /**
     * Request code that marks the result of the config-update screen in onActivityResult.
     */
    private static final int REQUEST_CONFIG_UPDATE_CODE = 1362;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogManager.getInstance().sendLog();
        gotoConfigPage();
    }

    private void gotoConfigPage() {
        startActivityForResult(TrueAgentUtils.gotoConfigUpdateIntent(), REQUEST_CONFIG_UPDATE_CODE);
    }

    private void gotoLoginPage() {
        TrueAgentUtils.signOut(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CONFIG_UPDATE_CODE) {
            if (resultCode == RESULT_OK &&
                    data.getBooleanExtra("HAS_UPDATE", false)) {
                gotoLoginPage();
                // Returning here skips both finish() and the super call; signOut handles what
                // follows.
                return;
            } else {
                finish();
            }
        }
        // Reached for any result, including request codes this activity did not start.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
