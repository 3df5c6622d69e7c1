/*
 * Static helpers for app-wide identifiers and navigation: fixed app and source names, a
 * config-update Intent, transaction ids built from the device UDID and a timestamp, sign-out back
 * to the login page, and a device id lookup. The static block sets up the SimpleDateFormat and
 * Random that generateTransactionId shares across calls. The formatter uses the application's
 * THAI_TIMEZONE.
 */
package com.wellero.android.trueagent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvora.androidhybridprotocol.mvp.ProtocolFactory;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.page.main.MainProtocolActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class TrueAgentUtils {

    public static final String ACTION_CONFIG_UPDATE = "com.wellero.android.trueagent.ACTION_CONFIG_UPDATE";

    private static SimpleDateFormat sSimpleDateFormat;

    private static Random sRandom;

    public static boolean backToRoot = false;

    static {
        // Produces 17 digits with no separators, running from year to milliseconds.
        sSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
        sSimpleDateFormat.setTimeZone(TrueAgentApplication.THAI_TIMEZONE);

        sRandom = new Random();
    }

    /**
     * App名称
     *
     * @return name
     */
    public static String getAppName() {
        // Base of getSourceName, getFrontEndSourceName and getBackEndSourceName, which append
        // -APP, -FN and -BN.
        return "TAA";
    }

    /**
     * App ID
     *
     * @return Id
     */
    public static String getAppId() {
        return "0001";
    }

    /**
     * SourceName，主要用于transactionId
     *
     * @return sourceName
     */
    public static String getSourceName() {
        return getAppName() + "-APP";
    }

    /**
     * 前端Name
     *
     * @return name
     */
    public static String getFrontEndSourceName() {
        return getAppName() + "-FN";
    }

    /**
     * 后端Name
     *
     * @return name
     */
    public static String getBackEndSourceName() {
        return getAppName() + "-BN";
    }

    /**
     * 配置更新Intent
     *
     * @return Intent
     */
    public static Intent gotoConfigUpdateIntent() {
        // The Intent carries only ACTION_CONFIG_UPDATE and names no target component.
        return new Intent(ACTION_CONFIG_UPDATE);
    }

    /**
     * 创建 transactionId
     *
     * @return String transactionId
     */
    public static String generateTransactionId() {
        // The random part is a random int modulo 1000, written without zero padding, so its width
        // varies.
        int randomNumber = Math.abs(sRandom.nextInt()) % 1000;
        String udid = TrueAgentDataCenter.getInstance().getUDID();

        // Keeps the last five characters of the UDID; a UDID shorter than five characters makes
        // substring throw.
        udid = udid.substring(udid.length() - 5);

        // "TAA-APP" becomes "TAAAPP", so dashes in the result only split the four parts: TAAAPP-<5
        // UDID chars>-<17-digit time>-<random>.
        String sourceName = getSourceName().replaceAll("-", "");
        String date;
        // SimpleDateFormat is not thread-safe, so the shared instance is used only under the class
        // lock.
        synchronized (TrueAgentUtils.class) {
            date = sSimpleDateFormat.format(new Date());
        }
        String randomNumberText = String.valueOf(randomNumber);

        return sourceName + "-" + udid + "-" + date + "-" + randomNumberText;
    }

    /**
     * 退出登录，回到登录页面
     *
     * @param context context
     */
    public static void signOut(Context context) {
        // Login state is cleared before the login page is started.
        TrueAgentDataCenter.getInstance().clearLogin();

        JSONObject jsonObject = new JSONObject();
        try {
            // Sent to login.html as the "data" parameter.
            jsonObject.put("showTitle", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TrueAgentProtocolBuilder builder = (TrueAgentProtocolBuilder) TrueAgentProtocolBuilder.create()
                .pushWebviewProtocol("login.html").putParam("data", jsonObject);

        Intent loginIntent = ProtocolFactory.getProtocolIntent(builder.build());
        loginIntent.setClass(context, MainProtocolActivity.class);
        // CLEAR_TASK with NEW_TASK removes the existing task, so Back cannot return to signed-in
        // screens; NEW_TASK also lets a non-Activity context start it.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(loginIntent);
    }

    /**
     * 获取IMEI，为空时生成唯一ID
     *
     * @param context context
     */
    public static String getUDID(Context context) {

        // Falls back to a generated id when the IMEI is null or empty.
        String imei = com.wellero.vas.utils.DeviceUtils.getIMEI(context);

        if (TextUtils.isEmpty(imei)) {
            imei = com.wellero.vas.utils.DeviceUtils.genUniqueId();
        }
        return imei;
    }

    public static void backToRoot(Activity activity) {
    }
}
