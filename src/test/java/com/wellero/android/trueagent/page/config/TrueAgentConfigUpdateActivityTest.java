/*
 * Runs TrueAgentConfigUpdateActivity for a result from a plain caller activity. It checks the
 * unpacked files, the last-modified dates in Setting and ConstantSetting, and the HAS_UPDATE
 * extra. update() starts the activity and waits until it finishes or shows an alert; hasUpdate
 * requires RESULT_OK and reads the flag. Each test gets its own StandInServer, and outOfService
 * makes config.zip fail on it.
 */
package com.wellero.android.trueagent.page.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.wellero.android.trueagent.AndroidHost;
import com.wellero.android.trueagent.ConstantSetting;
import com.wellero.android.trueagent.FreshApplication;
import com.wellero.android.trueagent.MainApplication;
import com.wellero.android.trueagent.Setting;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import server.StandInServer;

/** The config and constant update, as the splash and BecomeActiveActivity start it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class TrueAgentConfigUpdateActivityTest {
    private StandInServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the update for a result and runs it until it has finished or shows a dialog. */
    private Activity update() throws Exception {
        // The caller asks for the update with request code 1. AndroidHost.next returns the intent
        // it recorded, and AndroidHost.start launches that intent.
        caller.startActivityForResult(TrueAgentUtils.gotoConfigUpdateIntent(), 1);
        Activity update = AndroidHost.start(AndroidHost.next(caller).intent);
        // Returns as soon as either the activity is finishing or any alert dialog has been
        // recorded.
        AndroidHost.waitFor("the update", () -> update.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return update;
    }

    private static boolean hasUpdate(Activity update) {
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // A missing extra reads as false.
        return shadowOf(update).getResultIntent().getBooleanExtra(TrueAgentConfigUpdateActivity.HAS_UPDATE, false);
    }

    /** The asset bundle first, then the server's newer one; HAS_UPDATE only while a date moved. */
    @Test
    public void loadsTheAssetsThenTheServerAndTellsWhetherAnythingChanged() throws Exception {
        Activity update = update();
        assertTrue(update.isFinishing());
        assertTrue(hasUpdate(update));
        assertTrue(new File(MainApplication.HTML_HYBRID_FOLDER, "hybrid/login.html").isFile());
        assertTrue(new File(MainApplication.CONSTANT_FILE).isFile());
        // the server's dates are the served files' own times, later than the assets' dates
        assertEquals(new File("target/assets/config.zip").lastModified() / 1000, Setting.getInstance().getConfigLastModified() / 1000);
        assertEquals(new File("target/assets/constant/global-variable.js").lastModified() / 1000,
                ConstantSetting.getInstance().getConfigLastModified() / 1000);

        // A second run over the same state reports no update.
        assertFalse(hasUpdate(update()));
    }

    /** The server's bundle fails after the assets' is in place: continue keeps it, retry asks the server again. */
    @Test
    public void onFailureContinuesWithTheAssetsOrRetries() throws Exception {
        // With the server's config.zip failing, the run stops at a dialog instead of finishing,
        // with the asset bundle already unpacked.
        server.outOfService = "/taa-fn/config.zip";
        Activity update = update();
        assertFalse(update.isFinishing());
        assertTrue(new File(MainApplication.HTML_HYBRID_FOLDER, "hybrid/login.html").isFile());
        long assetDate = Setting.getInstance().getConfigLastModified();
        // Continue (the negative button) finishes with RESULT_OK and HAS_UPDATE true, keeping the
        // assets' date.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AndroidHost.waitFor("the update", update::isFinishing);
        assertTrue(hasUpdate(update));
        assertEquals(assetDate, Setting.getInstance().getConfigLastModified());

        // The first part's dialog would otherwise still be the latest one and satisfy the next
        // wait at once.
        ShadowAlertDialog.reset();
        update = update();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The failure is cleared after the dialog appears and before retry (the positive button)
        // is clicked, so the retry reaches the server and moves the date past the assets'.
        server.outOfService = null;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AndroidHost.waitFor("the retry", update::isFinishing);
        assertTrue(hasUpdate(update));
        assertTrue(Setting.getInstance().getConfigLastModified() > assetDate);
    }
}
