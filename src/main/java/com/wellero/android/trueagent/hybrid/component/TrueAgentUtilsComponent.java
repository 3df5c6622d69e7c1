/*
 * Answers hybrid "get" requests for connectivity, app version, current date-time, device UDID and
 * an encrypted token. Most answers are built at once and delivered through sendUtilResult, which
 * posts each result with a 150 ms delay. The UDID is the exception: it is first read from page
 * storage. In onCallback a missing value is replaced by a generated id, which is written back to
 * storage before it is returned.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.utils.AESBase64Wrapper;
import com.wellero.android.trueagent.utils.AppUtils;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TrueAgentUtilsComponent extends Component {
    //hybrid constant
    private static final String VERSION = "version";
    private static final String DATETIME = "datetime";
    private static final String DATETIME_FORMAT_STRING = "formatString";//example formatString = "EEE, dd MMM yyyy HH:mm:ss zzz"
    //token
    private static final String TOKEN = "token";
    private static final String TOKEN_NAME = "name";
    //udid
    private static final String UDID = "udid";
    //connectivity
    private static final String INTERNET_CONNECTIVITY = "connectivity";
    private static final String INTERNET_IS_CONNECTED = "isConnected";
    private static final String INTERNET_MOBILE = "mobile";
    private static final String INTERNET_WIFI = "wifi";

    //callback code
    private static final String REQUEST_UDID_CODE = "REQUEST_UDID_CODE";

    public TrueAgentUtilsComponent(Context context) {
        super(context);
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Only ACTION_GET with one of the listed types is consumed; everything else goes to the
        // superclass.
        if (protocol.action == BasicProtocol.ACTION_GET) {
            switch (protocol.type) {
                case TrueAgentProtocol.TYPE_INTERNET:
                    checkInternet();
                    return true;
                case TrueAgentProtocol.TYPE_APP_VERSION:
                    checkVersion();
                    return true;
                case TrueAgentProtocol.TYPE_DATETIME:

                    getDateTime(protocol.getStringParam(DATETIME_FORMAT_STRING));
                    return true;
                case TrueAgentProtocol.TYPE_UDID: //get UDID
                    getUDID();
                    return true;
                case TrueAgentProtocol.TYPE_TOKEN: //gen Token
                    // The token name comes from "data"."name"; without a data object it stays
                    // null, and optString yields "" for a missing key, so both cases give a null
                    // token.
                    JSONObject data = protocol.getJSONObject("data");
                    String name = null;
                    if (data != null) {
                        name = data.optString(TOKEN_NAME);
                    }
                    genToken(name);
                    return true;
            }
        }
        return super.onHandlerProtocol(protocol);
    }


    /**
     * The result starts as "no" and turns to "yes" only for an active mobile or wifi network,
     * which also adds "wifi" or "mobile"; any other network type, no active network or no manager
     * all report "no".
     */
    private void checkInternet() {
        JSONObjectBuilder resultBuilder = JSONObjectBuilder.create().put(INTERNET_IS_CONNECTED, "no");
        ConnectivityManager mgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo netInfo = mgr.getActiveNetworkInfo();
            if (netInfo != null) {
                int type = netInfo.getType();
                if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
                    resultBuilder.put(INTERNET_IS_CONNECTED, "yes").
                            put(INTERNET_CONNECTIVITY,
                                    (type == ConnectivityManager.TYPE_WIFI ?
                                            INTERNET_WIFI :
                                            INTERNET_MOBILE));
                }
            }
        }
        sendUtilResultOk(resultBuilder);
    }

    private void checkVersion() {
        String appVersion = AppUtils.getAppVersion();
        sendUtilResultOk(JSONObjectBuilder.create().put(VERSION, appVersion));
    }

    /**
     * An empty pattern falls back to the default. The English locale keeps day and month names in
     * English, and the time is given in THAI_TIMEZONE, so "HH:mm" yields that zone's hour and
     * minute.
     */
    private void getDateTime(String aDateTimeFormat) {
        if (TextUtils.isEmpty(aDateTimeFormat)) {
            aDateTimeFormat = "EEE, dd MMM yyyy HH:mm:ss zzz";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(aDateTimeFormat, Locale.ENGLISH);
        dateFormat.setTimeZone(TrueAgentApplication.THAI_TIMEZONE);
        sendUtilResultOk(JSONObjectBuilder.create().put(DATETIME, dateFormat.format(new Date())));
    }

    /**
     * The stored value arrives in onCallback under REQUEST_UDID_CODE.
     */
    private void getUDID() {
        sendProtocol(ProtocolBuilder.create().
                getStorage(UDID).
                forResult(REQUEST_UDID_CODE, null).
                build());

    }

    /**
     * An empty or missing name gives a null "token"; otherwise the name is encrypted and encoded
     * by AESBase64Wrapper.
     */
    private void genToken(String aName) {
        String token = null;
        if (!TextUtils.isEmpty(aName)) {
            token = new AESBase64Wrapper().encryptAndEncode(aName);
        }
        sendUtilResultOk(JSONObjectBuilder.create().put(TOKEN, token));
    }

    private void sendUtilResultOk(JSONObjectBuilder aDataBuilder) {
        sendUtilResult(1, aDataBuilder);
    }

    /**
     * All utility results are sent 150 ms later; a null builder sends only the result code.
     */
    private void sendUtilResult(int aResultCode, JSONObjectBuilder aDataBuilder) {
        if (aDataBuilder == null) {
            postSendResult(aResultCode, 150L);
        } else {
            postSendResult(aResultCode, aDataBuilder.build(), 150L);
        }
    }

    @Override
    protected boolean onCallback(String aRequestCode, int aResultCode, String aData) {
        // Only result 1 answers the page; other codes are consumed silently. A stored value that
        // is empty or the literal "null" is replaced by TrueAgentUtils.getUDID, which is saved via
        // setStorage so later requests find it.
        if (REQUEST_UDID_CODE.equals(aRequestCode)) {
            if (aResultCode == 1) {
                final JSONObjectBuilder dataJsonBuilder = JSONObjectBuilder.create(aData);
                String udid = dataJsonBuilder.getString(UDID);
                if (TextUtils.isEmpty(udid) || "null".equalsIgnoreCase(udid)) {
                    udid = TrueAgentUtils.getUDID(getContext());
                    JSONObjectBuilder saveUDIDDataBuilder = JSONObjectBuilder.create();
                    saveUDIDDataBuilder.put(UDID, udid);

                    sendProtocol(createProtocolBuilder().setStorage(saveUDIDDataBuilder.build()).build());
                }
                sendUtilResultOk(JSONObjectBuilder.create().put(UDID, udid));
            }
            return true;
        }
        return super.onCallback(aRequestCode, aResultCode, aData);
    }
}
