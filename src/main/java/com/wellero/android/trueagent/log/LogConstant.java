package com.wellero.android.trueagent.log;

/**
 * "index" and "logs" must match the JSON keys DealerLogModel reads. "anonymous" is the fallback
 * dealer code.
 */
public interface LogConstant
{

    String USER_ANONYMOUS = "anonymous";

    String LOG_INDEX = "index";
    String LOGS = "logs";

    String LOG_ACTION_SIGN_IN = "SignIn";
    String LOG_ACTION_SIGN_OUT = "SignOut";
    String LOG_ACTION_GET_LOCATION_FOR_SIGN_IN = "getLocationForSignIn";
    String LOG_ACTION_GET_LOCATION_FOR_SIGN_OUT = "getLocationForSignOut";
    String LOG_ACTION_CALL_SIGN_IN_API = "callSignInApi";
    String LOG_ACTION_CALL_SIGN_OUT_API = "callSignOutApi";
    String LOG_ACTION_CALL_API = "callApi";
    String LOG_ACTION_APP_CRASH = "appCrash";
}
