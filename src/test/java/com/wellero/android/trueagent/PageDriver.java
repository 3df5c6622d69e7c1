package com.wellero.android.trueagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.garvora.android.tool.permission.PermissionRequestActivity;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.ProtocolFactory;
import com.wellero.android.trueagent.page.home.HomeActivity;
import com.wellero.android.trueagent.page.main.MainProtocolActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives a hybrid window the way a bundle page does: the page's console.log("whp://...") goes to
 * the web view's chrome client, and each answer is the set_data(...) JavaScript the web view is
 * given. The main looper's clock runs on while waiting; the permission screen a command opens is
 * answered with the host's current grants.
 */
public class PageDriver {
    public final ActivityController<? extends Activity> controller;
    public final Activity activity;

    public PageDriver(ActivityController<? extends Activity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        idle(100);
    }

    /** MainProtocolActivity on a bundle page, as the login window opens. */
    public static PageDriver main(String url) {
        Intent intent = ProtocolFactory.getProtocolIntent(ProtocolBuilder.create().pushWebviewProtocol(url).build());
        intent.setClass(RuntimeEnvironment.getApplication(), MainProtocolActivity.class);
        return new PageDriver(Robolectric.buildActivity(MainProtocolActivity.class, intent).setup());
    }

    /** HomeActivity with its start page. */
    public static PageDriver home(String url) {
        Intent intent = HomeActivity.create(RuntimeEnvironment.getApplication(),
                ProtocolBuilder.create().pushWebviewProtocol(url).build());
        return new PageDriver(Robolectric.buildActivity(HomeActivity.class, intent).setup());
    }

    /** The web view of the top page (the last one in the window). */
    public WebView webView() {
        List<WebView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private static void collect(View view, List<WebView> out) {
        if (view instanceof WebView) out.add((WebView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Logs "whp://" + json from the top page and waits for that page's next `count` answers. */
    public List<Answer> send(String json, int count) {
        WebView webView = webView();
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("whp://" + json, "page", 1, ConsoleMessage.MessageLevel.LOG));
        return await(webView, count);
    }

    public Answer send(String json) {
        List<Answer> answers = send(json, 1);
        return answers.isEmpty() ? null : answers.get(0);
    }

    /** Runs the window for up to 60 s of its clock and collects the set_data calls given to the web view. */
    public List<Answer> await(WebView webView, int count) {
        List<Answer> answers = new ArrayList<>();
        String last = shadowOf(webView).getLastEvaluatedJavascript();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = ShadowSystemClock.currentTimeMillis() + 60000;
        while (answers.size() < count && ShadowSystemClock.currentTimeMillis() < end) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                answerPermissionScreen();
                ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                try { Thread.sleep(1); } catch (InterruptedException e) { break; }
            }
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != last) {
                last = js;
                if (js != null && js.contains("set_data(")) answers.add(new Answer(js));
            }
        }
        return answers;
    }

    /** Runs the window's clock on by `ms`. */
    public void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void answerPermissionScreen() {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
        if (next == null || !PermissionRequestActivity.class.getName().equals(next.intent.getComponent().getClassName())) return;
        shadow.getNextStartedActivityForResult();
        ActivityController<PermissionRequestActivity> screen = Robolectric.buildActivity(PermissionRequestActivity.class, next.intent).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        if (request != null && !screen.get().isFinishing()) {
            int[] grants = new int[request.requestedPermissions.length];
            for (int i = 0; i < grants.length; i++) {
                grants[i] = activity.checkSelfPermission(request.requestedPermissions[i]) == PackageManager.PERMISSION_GRANTED
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            screen.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
        }
        shadow.receiveResult(next.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
    }

    /** Starts the window this one opened for a result (a modal or camera window). */
    public PageDriver openedWindow() {
        ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        Intent intent = next.intent;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return new PageDriver(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result the opened window set back to this window, as the system does when it finishes. */
    public void receiveFrom(PageDriver window) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        ShadowActivity child = shadowOf(window.activity);
        shadowOf(activity).receiveResult(next.intent, child.getResultCode(), child.getResultIntent());
    }

    /** One set_data(requestCode, resultCode, data) call. */
    public static class Answer {
        public final String javaScript;
        public final String requestCode;
        public final int resultCode;
        public final String data;

        Answer(String js) {
            javaScript = js;
            String args = js.substring(js.indexOf("set_data(") + 9, js.lastIndexOf(')'));
            int q = args.indexOf('"', 1);
            requestCode = args.substring(1, q);
            String rest = args.substring(args.indexOf(',', q) + 1).trim();
            int comma = rest.indexOf(',');
            resultCode = Integer.parseInt(rest.substring(0, comma).trim());
            data = rest.substring(comma + 1).trim();
        }

        public org.json.JSONObject json() {
            try {
                return new org.json.JSONObject(data);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(data, e);
            }
        }

        @Override
        public String toString() {
            return javaScript;
        }
    }
}
