/*
 * Sets up the app process at start: a crash handler that logs before handing over, log switches, a
 * folder tree under the app folder, a chain of singletons, emptied temporary folders, a log send,
 * optional extra resources and WebView options. The folder paths are public statics that stay null
 * until onCreate runs initFolder. onActivityResume and onActivityPause share mLastActivity and
 * mPreviousTime. A pause stores a timestamp, and the next resume measures the gap against the
 * config interval to decide whether to open BecomeActiveActivity.
 */
package com.wellero.android.trueagent;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.webkit.WebView;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.camera.CameraSetting;
import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.android.tool.logviewer.xlog.XLog;
import com.garvora.tool.extraresource.ExtraResource;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.log.LogBuilder;
import com.wellero.android.trueagent.log.LogManager;
import com.wellero.android.trueagent.log.Logging;
import com.wellero.android.trueagent.page.becomeactive.BecomeActiveActivity;
import com.wellero.android.trueagent.utils.AppUtils;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.TimeZone;

public class MainApplication extends MultiDexApplication {
    /**
     * These paths are null until initFolder runs inside onCreate.
     */
    public static String APP_FOLDER;
    public static String TMP_FILE_FOLDER;
    public static String DOCUMENT_IMAGE_FOLDER;
    public static String CONFIG_FOLDER;
    public static String HTML_HYBRID_FOLDER;
    public static String HTML_HYBRID_LOCAL_FOLDER;
    public static String CONFIG_FILE;

    public static String TEST_FOLDER;

    public static String CONSTANT_FOLDER;
    public static String CONSTANT_FILE;



    private static String XRES_FOLDER;

    public static TimeZone THAI_TIMEZONE = TimeZone.getTimeZone("Asia/Bangkok");

    /**
     * A resume compares the time since the last pause with the config interval, which is read as
     * milliseconds. For example, a pause at 1,000,000 ms, a resume at 1,400,000 ms and an interval
     * of 300,000 gives 400,000 > 300,000, so BecomeActiveActivity starts. Math.abs also triggers
     * when the clock has moved backwards by more than the interval.
     */
    public static final void onActivityResume(Activity activity){
        mLastActivity = activity;
        ApplicationConfig config = ApplicationConfig.getInstance();
        if(config != null) {
            if(mPreviousTime > 0) {
                long deltaTime = System.currentTimeMillis() - mPreviousTime;
                if(Math.abs(deltaTime) > config.getConfigIntervalTime()) {
                    mLastActivity.startActivity(new Intent(mLastActivity, BecomeActiveActivity.class));
                }
            }
        }
        // Resetting to 0 means a second resume without a pause in between never triggers the
        // check.
        mPreviousTime = 0;
    }

    public static final void onActivityPause(Activity activity){
        // Clears only when the paused activity is the one last resumed, so a pause from a
        // different activity leaves the tracked one in place.
        if(activity.equals(mLastActivity)) {
            mLastActivity = null;
        }
        mPreviousTime = System.currentTimeMillis();
    }

    private static Activity mLastActivity;
    private static long mPreviousTime = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        // The new handler wraps the current default, so the earlier handler still runs after the
        // crash is logged.
        Thread.setDefaultUncaughtExceptionHandler(new TrueAgentUncaughtExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
        Log.enabled = BuildConfig.ENABLE_LOG;
        XLog.newInstance(this);
        XLog.enable = BuildConfig.ENABLE_XLOG;
        XLog.startTrackUnCatchException(this);
        MultiDex.install(this);
        // Must come before the calls below that use the folder paths: clearFolder on the temporary
        // folders and the XRES_FOLDER existence check.
        initFolder();
        ApplicationConfig.newInstance(this);
        Setting.newInstance(this);
        ConstantSetting.newInstance(this);
        TrueAgentDataCenter.newInstance(this);
        CameraSetting.newInstance(this);
        ExtraResource.newInstance(this);
        LogManager.newInstance(this);
        GGTracker.newInstance(this);
        // The temporary and document image folders are emptied on every process start.
        FileUtil.clearFolder(TMP_FILE_FOLDER);
        FileUtil.clearFolder(DOCUMENT_IMAGE_FOLDER);
        LogManager.getInstance().sendLog();

        boolean isXResExist = new File(XRES_FOLDER).exists();
        Log.e("isXResExist = "+isXResExist);
        if(isXResExist) {
            // Loads from CONFIG_FOLDER, the parent of xRes, and only when xRes exists.
            ExtraResource.getInstance().loadResourceFromFile(CONFIG_FOLDER);
        }
        String versionName = AppUtils.getAppVersion();
        TrueAgentDataCenter.getInstance().setVersion(versionName);
        initWebview();
    }

    private void initWebview() {
        supportOS9();
        initWebViewDebugging();
    }

    private void supportOS9() {
        if (Build.VERSION.SDK_INT >= 28) {
            // The process name as suffix gives each process its own WebView data directory, which API 28
            // needs when several processes use WebView. It must run before any WebView is created.
            String processName = getProcessName();
            WebView.setDataDirectorySuffix(processName);
        }
    }

    private void initWebViewDebugging() {
        // WebView.setWebContentsDebuggingEnabled exists only from API 19.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(BuildConfig.ENABLE_WEBVIEW_DEBUGGING);
        }
    }

    /**
     * Builds the tree APP_FOLDER/tmpFile, test and config, with config/htmlHybrid/hybrid/image and
     * config/constant under config. CONFIG_FILE, XRES_FOLDER and CONSTANT_FILE are only path
     * strings and are not created here.
     */
    private void initFolder() {
        APP_FOLDER = FileUtil.getAppFolder(this);
        TMP_FILE_FOLDER = createFolder(APP_FOLDER, "tmpFile");
        CONFIG_FOLDER = createFolder(APP_FOLDER, "config");

        HTML_HYBRID_FOLDER = createFolder(CONFIG_FOLDER, "htmlHybrid");
        HTML_HYBRID_LOCAL_FOLDER = createFolder(HTML_HYBRID_FOLDER, "hybrid");
        DOCUMENT_IMAGE_FOLDER = createFolder(HTML_HYBRID_LOCAL_FOLDER, "image");
        TEST_FOLDER = createFolder(APP_FOLDER, "test");
        CONSTANT_FOLDER = createFolder(CONFIG_FOLDER, "constant");

        CONFIG_FILE = new File(APP_FOLDER, "config.zip").getAbsolutePath();

        XRES_FOLDER = new File(CONFIG_FOLDER, "xRes").getAbsolutePath();
        CONSTANT_FILE = new File(CONSTANT_FOLDER, "global-variable.js").getAbsolutePath();
    }

    /**
     * mkdirs also creates any missing parents. The absolute path is returned either way.
     */
    private String createFolder(String parent, String path) {
        File file = new File(parent, path);
        createFolder(file);
        return file.getAbsolutePath();
    }

    private void createFolder(File file) {
        if(!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Non-static inner class, so MainApplication.this can serve as the context for LogBuilder.
     */
    class TrueAgentUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
        public TrueAgentUncaughtExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
            mUncaughtExceptionHandler = uncaughtExceptionHandler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Log the crash with its stack trace, then hand over to the previous handler
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter(bao);
            // Prints the stack trace into a byte buffer. The flush before toByteArray makes sure
            // the buffered text is included.
            e.printStackTrace(pw);
            pw.flush();
            String stackTrace = new String(bao.toByteArray());
            // Builds an Error-type "appCrash" entry marked as failed, with "-" for the code,
            // description and request and response contents, and calls save before build.
            String log = LogBuilder.create(MainApplication.this)
                    .fail()
                    .code("-")
                    .description("-")
                    .requestContent("-")
                    .responseContent("-")
                    .type(Logging.LoggingTypeEnum.Error)
                    .action("appCrash")
                    .targetName(TrueAgentUtils.getSourceName())
                    .requestorId(TrueAgentDataCenter.getInstance().getRequestorId())
                    .stackTrace(stackTrace)
                    .save()
                    .build();
            Log.e("app crash = "+log);
            if(mUncaughtExceptionHandler != null) mUncaughtExceptionHandler.uncaughtException(t, e);
        }
    }
}
