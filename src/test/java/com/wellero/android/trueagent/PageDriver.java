package com.wellero.android.trueagent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;

/**
 * Drives a hybrid window the way a bundle page does: the page's console.log("whp://...") goes to
 * the web view's chrome client, and each answer is the set_data(...) JavaScript the web view is
 * given. The main looper's clock runs on while waiting; the permission screen a command opens is
 * answered with the host's current grants.
 */
public class PageDriver {
    public final Activity activity;
    /** The last JavaScript already seen on each web view, so answers given while a command is sent count too. */
    private final Map<WebView, String> mSeen = new IdentityHashMap<>();

    public PageDriver(ActivityController<? extends Activity> controller) {
        this.activity = controller.get();
        idle(100);
        observe();
    }

    /**
     * What the splash leaves behind: the UDID stored, and the app's config.zip unpacked into the
     * config folder and loaded, as the config update does.
     */
    public static void installBundle() {
        com.wellero.android.trueagent.hybrid.TrueAgentDataCenter.getInstance().setUDID(
                com.wellero.android.trueagent.utils.TrueAgentUtils.getUDID(RuntimeEnvironment.getApplication()));
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                RuntimeEnvironment.getApplication().getAssets().open("config.zip"))) {
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                java.io.File f = new java.io.File(TrueAgentApplication.CONFIG_FOLDER, e.getName());
                if (e.isDirectory()) { f.mkdirs(); continue; }
                f.getParentFile().mkdirs();
                java.nio.file.Files.copy(zip, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        com.garvora.tool.extraresource.ExtraResource.getInstance().loadResourceFromFile(TrueAgentApplication.CONFIG_FOLDER);
        com.wellero.android.trueagent.ApplicationConfig.getInstance().loadConfig();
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

    private void observe() {
        List<WebView> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (WebView view : views) {
            if (!mSeen.containsKey(view)) mSeen.put(view, shadowOf(view).getLastEvaluatedJavascript());
        }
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
        return await(post(json), count);
    }

    /** Logs "whp://" + json from the top page without waiting; returns that page's web view. */
    public WebView post(String json) {
        observe();
        WebView webView = webView();
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("whp://" + json, "page", 1, ConsoleMessage.MessageLevel.LOG));
        return webView;
    }

    public Answer send(String json) {
        List<Answer> answers = send(json, 1);
        return answers.isEmpty() ? null : answers.get(0);
    }

    /** Runs the window for up to 60 s of its clock and collects the set_data calls given to the web view. */
    public List<Answer> await(WebView webView, int count) {
        List<Answer> answers = new ArrayList<>();
        String last = mSeen.containsKey(webView) ? mSeen.get(webView) : shadowOf(webView).getLastEvaluatedJavascript();
        long end = SystemClock.uptimeMillis() + 60000;
        while (true) {
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != last) {
                last = js;
                if (js != null && js.contains("set_data(")) answers.add(new Answer(js));
            }
            if (answers.size() >= count || SystemClock.uptimeMillis() >= end) break;
            step();
        }
        mSeen.put(webView, last);
        return answers;
    }

    /** Runs the window's clock on by `ms`. */
    public void idle(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) step();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs one due task, or else answers a permission screen and lets 5 ms pass. */
    private void step() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        if (!looper.isIdle()) {
            looper.runOneTask();
        } else {
            answerPermissionScreen();
            looper.idleFor(Duration.ofMillis(5));
            try { Thread.sleep(1); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
    }

    private void answerPermissionScreen() {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
        // The system permission dialog a screen asked for: answered below through the screen itself.
        while (next != null && next.intent.getComponent() == null
                && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
            shadow.getNextStartedActivityForResult();
            next = shadow.peekNextStartedActivityForResult();
        }
        if (next == null || next.intent.getComponent() == null || !PermissionRequestActivity.class.getName().equals(next.intent.getComponent().getClassName())) return;
        shadow.getNextStartedActivityForResult();
        ActivityController<PermissionRequestActivity> screen = Robolectric.buildActivity(PermissionRequestActivity.class, next.intent).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
        if (request != null && !screen.get().isFinishing()) {
            int[] grants = new int[request.requestedPermissions.length];
            for (int i = 0; i < grants.length; i++) {
                grants[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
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
