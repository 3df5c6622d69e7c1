/*
 * Checks that BaseActivity, when resumed after config_interval_time away, starts
 * BecomeActiveActivity, and what that activity then does. A StandInServer is started for each
 * test. A saved login lets the sign-out be observed. AndroidHost.start launches an intent, follow
 * runs the activity on, and started reads the next intent the activity started.
 */
package com.wellero.android.trueagent.page.becomeactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.wellero.android.trueagent.AndroidHost;
import com.wellero.android.trueagent.BundleConfig;
import com.wellero.android.trueagent.FreshApplication;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.page.base.BaseActivity;
import com.wellero.android.trueagent.page.main.MainProtocolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


import server.StandInServer;

/** Re-activation after config_interval_time away. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class BecomeActiveActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Back after the interval, a resume re-validates: the changed config signs out; an unchanged one just closes. */
    @Test
    public void aResumeAfterTheIntervalRevalidates() throws Exception {
        BundleConfig.write("config_interval_time", 1);
        // A login is saved so the sign-out case has something to clear.
        TrueAgentDataCenter.getInstance().saveLogin("agent01", "token", 1, "4.4");
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();

        // A pause and an immediate resume stay inside the interval and start nothing.
        screen.pause().resume();
        assertNull(AndroidHost.started(screen.get()));
        screen.pause();
        // The 1100 ms sleep makes the pause outlast the interval written as 1.
        Thread.sleep(1100);
        screen.resume();
        Intent next = AndroidHost.started(screen.get());
        assertEquals(BecomeActiveActivity.class.getName(), next.getComponent().getClassName());

        // The first BecomeActiveActivity sees a changed config: it clears the login and restarts
        // MainProtocolActivity with FLAG_ACTIVITY_CLEAR_TASK.
        Activity become = AndroidHost.start(next);
        AndroidHost.follow(become);
        Intent login = AndroidHost.started(become);
        assertEquals(MainProtocolActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(TrueAgentDataCenter.getInstance().isLogin());

        // A second run, started directly, is the unchanged case: it finishes and starts nothing.
        become = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), BecomeActiveActivity.class));
        AndroidHost.follow(become);
        assertTrue(become.isFinishing());
        assertNull(AndroidHost.started(become));
    }
}
