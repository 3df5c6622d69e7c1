package com.wellero.android.trueagent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Does Android's part for a test and no more: starts an activity the way the system would, gives
 * an activity started for a result its turn until it finishes, and hands its result back.
 */
public class AndroidHost {
    private static final Map<Activity, ActivityController<? extends Activity>> sControllers = new HashMap<>();
    private static final Set<Object> sAnswered = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Runs the main looper, with time for the app's background threads, until done says so. */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) return;
            assertTrue("waited too long for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Starts the activity an intent names, explicitly or through the manifest's intent filters. */
    public static Activity start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(intent)).setup();
        sControllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The system's permission dialog: grants what the test granted, the user refuses the rest. */
    private static void answerPermissionRequest(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || sAnswered.contains(request)) return;
        sAnswered.add(request);
        int[] grants = new int[request.requestedPermissions.length];
        for (int i = 0; i < grants.length; i++) grants[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    /** What the caller started last that nobody followed yet, or null. */
    public static Intent started(Activity caller) {
        IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    /** The next activity the caller started; waits for it. */
    public static IntentForResult next(Activity caller) throws Exception {
        final IntentForResult[] next = new IntentForResult[1];
        waitFor("an activity started by " + caller.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Starts what the caller asked for; one started for a result runs until it finishes, and its result goes back. */
    public static Activity follow(Activity caller) throws Exception {
        IntentForResult next = next(caller);
        if (next.requestCode < 0) return start(next.intent);
        ActivityController<? extends Activity> callerController = sControllers.get(caller);
        if (callerController != null) callerController.pause();
        Activity child = start(next.intent);
        waitFor(child.getClass().getSimpleName() + " to finish", () -> {
            answerPermissionRequest(child);
            return child.isFinishing();
        });
        sControllers.remove(child).pause().stop().destroy();
        shadowOf(caller).receiveResult(next.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        if (callerController != null) callerController.resume();
        shadowOf(Looper.getMainLooper()).idle();
        return child;
    }
}
