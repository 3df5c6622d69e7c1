/*
 * Stores login state, device id, requestor id, token expiry and three JSON log texts in one
 * private SharedPreferences file. newInstance must run first with a Context; getInstance returns
 * null until it has. Some setters commit through edit() directly, while others go through put,
 * which this class logs before delegating. getLogByType and getLogByDealerCode parse a stored log
 * string into a JSONObjectBuilder and pick one dealer's section from it.
 */
package com.wellero.android.trueagent.hybrid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.model.data.impl.DataCenterPreference;
import com.wellero.android.trueagent.log.Logging;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

public class TrueAgentDataCenter extends DataCenterPreference {
    /**
     * Preference file name; changing it starts from an empty store.
     */
    private static final String SAVE_NAME = "TRUE_AGENT2_DATA_CENTER_0";
    private static final String TOKEN_EXPIRE_TIME = "token_expire_time";
    private static final String LOGIN_TIME = "login_time";
    private static final String LOGIN_TOKEN = "login_token";
    private static final String LOG_TIME = "log_time";
    private static final String DEALER_ID = "dealer_id";
    private static final String UDID = "udid";
    private static final String MSISDNL2 = "msisdnl2";

    private static final String COOKIE = "token";
    private static final String VERSION = "version";
    private static final String DATA = "data";
    private static final String LOG_TRANSACTION = "trueagent_transaction_log";
    private static final String LOG_DEBUG = "trueagent_debug_log";
    private static final String LOG_ERROR = "trueagent_error_log";

    private static TrueAgentDataCenter self;
    /**
     * Only the first call uses its context; later calls return the existing instance and ignore
     * theirs.
     */
    public static TrueAgentDataCenter newInstance(Context context){
        if(self == null){
            self = new TrueAgentDataCenter(context);
        }
        return self;
    }
    public static TrueAgentDataCenter getInstance(){
        return self;
    }
    private TrueAgentDataCenter(Context context){
        super(context, SAVE_NAME, Context.MODE_PRIVATE);
    }
    public boolean isLogin(){
        // A missing login time reads as 0, so a fresh store counts as logged out; saveLogin with a
        // positive time flips this to true.
        return getInt(LOGIN_TIME, 0) > 0;
    }

    public void setLoginTime(int loginTime){
        // commit writes synchronously before returning.
        edit().putInt(LOGIN_TIME, loginTime).commit();
    }
    public void setLogTime(long logTime){
        edit().putLong(LOG_TIME, logTime).commit();
    }
    public long getLogTime(){
        return getLong(LOG_TIME, 0);
    }
    public void setRequestorId(String requestorId){
        // The requestor id lives under the msisdnl2 key, so clearLogin removes it too.
        put(MSISDNL2, requestorId);
    }
    public String getRequestorId(){
        return getString(MSISDNL2, null);
    }
    /**
     * Clears login data in one commit but keeps version, udid, logs and log time.
     */
    public void clearLogin(){
        edit().remove(LOGIN_TIME).remove(LOGIN_TOKEN).remove(DEALER_ID).remove(TOKEN_EXPIRE_TIME).remove(MSISDNL2).commit();
    }
    public void saveLogin(String dealerID, String loginToken, int loginTime, String version){
        // All four values go in one commit; token expire time is left as it was.
        edit().putString(DEALER_ID, dealerID).putString(LOGIN_TOKEN, loginToken).putInt(LOGIN_TIME, loginTime).putString(VERSION, version).commit();
    }
    public void setVersion(String version){
        put(VERSION, version);
    }
    public String getLoginToken(){
        return getString(LOGIN_TOKEN, null);
    }
    public void setLoginToken(String loginToken){
        edit().putString(LOGIN_TOKEN, loginToken).commit();
    }
    public void setDealerId(String dealer_id){
        edit().putString(DEALER_ID, dealer_id).commit();
    }
    public String getDealerId(){
        return getString(DEALER_ID,null);
    }
    public String getUDID(){
        String udid = getString(UDID, null);
        // The literal text "null" is treated the same as a missing value.
        if("null".equals(udid)){
            return null;
        }
        return udid;
    }
    public void setUDID(String udid){
        put(UDID, udid);
    }
    public void setTokenExpireTime(long tokenExpireTime){
        put(TOKEN_EXPIRE_TIME, tokenExpireTime);
    }
    public long getTokenExpireTime(){
        return getLong(TOKEN_EXPIRE_TIME, 0);
    }
    public boolean setTransactionLog(String data){
        // Null or empty data writes nothing and returns false. Otherwise it returns true even if
        // the commit fails; the commit result only goes to the log.
        if(TextUtils.isEmpty(data)){
            return false;
        }
        Log.e("setTransactionLog success " + edit().putString(LOG_TRANSACTION, data).commit());
        return true;
    }
    public boolean setDebugLog(String data){
        if(TextUtils.isEmpty(data)){
            return false;
        }
        Log.e("setDebugLog success " + edit().putString(LOG_DEBUG, data).commit());
        return true;
    }
    public boolean setErrorLog(String data){
        if(TextUtils.isEmpty(data)){
            return false;
        }
        Log.e("setErrorLog success = " + edit().putString(LOG_ERROR, data).commit());
        return true;
    }
    public String getTransactionLog(){
        return getString(LOG_TRANSACTION, null);
    }
    public String getDebugLog(){
        return getString(LOG_DEBUG, null);
    }
    public String getErrorLog(){
        return getString(LOG_ERROR, null);
    }
    public void removeTransactionLog(){
        edit().remove(LOG_TRANSACTION).commit();
    }
    public void removeDebugLog(){
        edit().remove(LOG_DEBUG).commit();
    }
    public void removeErrorLog(){
        edit().remove(LOG_ERROR).commit();
    }

    public JSONObjectBuilder getLogByDealerCode(String dealerCode, Logging.LoggingTypeEnum type){
        String dealerCodeName;
        // A null or empty dealer code reads the "anonymous" section; e.g. "" becomes "anonymous".
        if(TextUtils.isEmpty(dealerCode)){
            dealerCodeName = "anonymous";
        }else{
            dealerCodeName = dealerCode;
        }
        JSONObjectBuilder builder = getLogByType(type);
        // Reads that dealer's nested object from the parsed log and wraps it in a new builder.
        return JSONObjectBuilder.create(builder.getJSONObject(dealerCodeName));
    }
    public JSONObjectBuilder getLogByType(Logging.LoggingTypeEnum type){
        JSONObjectBuilder log = null;
        // Trans reads the transaction log, Debug the debug log, and any other type the error log.
        // A null type throws NullPointerException at the switch.
        switch (type){
            case Trans:
                log = JSONObjectBuilder.create(getTransactionLog());
                break;
            case Debug:
                log = JSONObjectBuilder.create(getDebugLog());
                break;
            default:
                log = JSONObjectBuilder.create(getErrorLog());
                break;
        }
        return log;
    }
    @Override
    public void put(String key, Object value) {
        // Each key and value passed through put is logged at error level before it is stored.
        Log.e("data put " + key + "/" + value);
        super.put(key, value);
    }

    public void clearLog() {
        // Removes all three log keys in a single commit.
        clearLog(LOG_TRANSACTION, LOG_DEBUG, LOG_ERROR);
    }
    public void clearLog(String... keys){
        // Null or empty keys does nothing and commits nothing.
        if(keys != null && keys.length > 0) {
            SharedPreferences.Editor editor = edit();
            for(String key : keys){
                editor.remove(key);
            }
            editor.commit();
        }
    }
}
