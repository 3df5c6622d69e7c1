/*
 * Runs one location request for the hybrid layer and ends the page with a single JSON result.
 * doInitialView reads four yes/no options and may reject the device up front as faking location.
 * Otherwise it either asks the host for the fine-location permission or goes straight to
 * doGetLocation. doGetLocation checks the permission and the GPS and network providers, then shows
 * either a settings prompt or a cancelable progress dialog. Before starting, it queues a 30-second
 * timeout and starts the location manager. Location updates, the timeout and dialog callbacks all
 * converge on stopGetLocation plus one of the send methods, which sets a coded result and closes
 * the page shortly after.
 */
package com.wellero.android.trueagent.page.locationprovider;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.os.UIHandler;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.garvora.tool.extraresource.ExtraResource;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.ResultBuilder;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.location.LocationManager;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationProviderPresenter extends ProtocolViewPresenter {
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    /**
     * Result codes placed in the "code" field of the JSON result; the matching setResult code is 1
     * for success, 0 for a user cancel and -1 for every failure.
     */
    private static final String FAIL = "500";
    private static final String USER_CANCEL = "505";
    private static final String PERMISSION_DENIED = "405";
    private static final String FAKE_LOCATION_CODE = "412";
    private static final String SUCCESS = "200";
    private static final String SUCESS_MESSAGE = "sucess";
    /**
     * Milliseconds after which a pending location request is abandoned with the fail result.
     */
    private static final long TIMEOUT = 30000;
    /**
     * Message "what" for the delayed timeout; stopGetLocation removes pending messages by this
     * value.
     */
    private static final int ACTION_REQUEST_TIMEOUT = 0x5648;

    /**
     * Callback IDs that let onCallback tell apart the permission request, the progress dialog and
     * the location-disabled dialog.
     */
    private static final String REQUEST_PERMISSION_CODE = "REQUEST_PERMISSION_CODE";
    private static final String REQUEST_DIALOG_CODE = "REQUEST_DIALOG_CODE";
    private static final String REQUEST_SETTING_DIALOG_CODE = "REQUEST_SETTING_DIALOG_CODE";
    /**
     * Number of updates after which a location is accepted regardless of its accuracy.
     */
    private static final int MAX_LOCATION_UPDATE_COUNT = 5;

    private LocationProviderFragment mLocationProviderFragment;
    private LocationManager mLocationManager;
    /**
     * True only while the progress dialog is shown, so hideProgress sends at most one hide
     * protocol per show.
     */
    private boolean mIsShowProgress;
    /**
     * These four flags mirror the yes/no options in the protocol data and are filled in
     * doInitialView.
     */
    private boolean mIsNeedCheckFakeLocation = false;
    private boolean mIsNeedAskLocationPermission = false;
    private boolean mIsNeedAskLocationEnable = false;
    private boolean mIsForceGotoLocationSetting = false;

    public LocationProviderPresenter(LocationProviderFragment locationProviderFragment) {
        super(locationProviderFragment);
        mLocationProviderFragment = locationProviderFragment;
    }

    private OnLocationUpdatedListener mOnLocationUpdatedListener = (location -> onLocationUpdated(location));

    /**
     * Each update either ends the request or is ignored. With fake detection on, a mock-provider
     * location ends it with the fake-location result. Otherwise the update is counted and, once
     * usable, its latitude and longitude are sent as strings under "data" with code 200.
     */
    private void onLocationUpdated(Location location) {
        if (mIsNeedCheckFakeLocation ? location.isFromMockProvider() : false) {
            stopGetLocation();
            sendFakeLocation();
        } else if (location != null) {
            //update count
            mLocationUpdateCount++;
            // A location that is too coarse and too early is skipped while listening continues.
            // For example, an update with 1500 m accuracy at count 3 is skipped, while the fifth
            // update is taken whatever its accuracy.
            if (!isCanUse(location)) {
                return;
            }
            // Stopping first cancels the timeout and hides the progress dialog, so no second
            // result follows this one.
            stopGetLocation();
            JSONObject data = new JSONObject();
            try {
                data.put("code", SUCCESS);
                data.put("message", SUCESS_MESSAGE);
                JSONObject location_ = new JSONObject();
                location_.put(LATITUDE, Double.toString(location.getLatitude()));
                location_.put(LONGITUDE, Double.toString(location.getLongitude()));
                data.put("data", location_);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setResult(1, data);
            finishProcess();
        } else {
            sendFailLocation();
        }
    }

    /**
     * accept location if accuracy is at most 1000 meters or after at least 5 updates
     */
    private boolean isCanUse(Location location) {
        // A location without an accuracy value can only pass through the update count.
        return (location.hasAccuracy() && location.getAccuracy() <= 1000) || mLocationUpdateCount >= MAX_LOCATION_UPDATE_COUNT;
    }


    /**
     * Counts updates since the last start; doGetLocation resets it to zero just before the manager
     * starts.
     */
    private int mLocationUpdateCount = 0;

    @Override
    protected void doInitialView(Context context) {
        JSONObjectBuilder jsonObjectBuilder = JSONObjectBuilder.create(getProtocolData());
        // Any option missing from the data defaults to "yes", and any value other than exactly
        // "yes" turns it off.
        mIsNeedCheckFakeLocation = "yes".equals(jsonObjectBuilder.getString("detectFake", "yes"));
        mIsNeedAskLocationPermission = "yes".equals(jsonObjectBuilder.getString("askLocationPermission", "yes"));
        mIsNeedAskLocationEnable = "yes".equals(jsonObjectBuilder.getString("askLocationEnable", "yes"));
        mIsForceGotoLocationSetting = "yes".equals(jsonObjectBuilder.getString("forceGotoLocationSetting", "yes"));

        // Forcing the settings page implies asking to enable location, because that prompt is the
        // only path to the settings screen.
        if (mIsForceGotoLocationSetting) {
            mIsNeedAskLocationEnable = true;
        }

        //check fake location before start get location
        boolean isFakeLocation = mIsNeedCheckFakeLocation ? isFakeLocation() : false;
        // isFakeLocation only reads a setting below API 18; from API 18 on, detection rests on the
        // mock-provider flag of each update.
        if (isFakeLocation) {
            sendFakeLocation();
        } else {
            getLocation();
        }
    }

    /**
     * Handles only the delayed timeout message, which stops updates and reports the fail result;
     * it runs on the thread that created the presenter.
     */
    private Handler mLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ACTION_REQUEST_TIMEOUT) {
                stopGetLocation();
                sendFailLocation();
            }
            super.handleMessage(msg);
        }
    };

    private void getLocation() {
        //if need ask permission
        if (mIsNeedAskLocationPermission) {
            // The permission reply comes back to onCallback under REQUEST_PERMISSION_CODE, which
            // calls doGetLocation whether or not access was granted; doGetLocation then rechecks
            // the permission itself.
            sendProtocol(
                    TrueAgentProtocolBuilder
                            .create()
                            .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                            .forResult(REQUEST_PERMISSION_CODE, null)
                            .build());
        } else {
            doGetLocation();
        }
    }

    /**
     * Entry point after the permission step and after returning from the settings screen. Without
     * fine-location permission it ends with code 405; otherwise at least one of the GPS or network
     * providers must be enabled before updates start.
     */
    public void doGetLocation() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            sendPermissionDeniedResult();
        } else {
            boolean isGPSEnabled = false;

            android.location.LocationManager locationManager = (android.location.LocationManager)
                    getContext().getSystemService(Context.LOCATION_SERVICE);
            try {
                // A provider that cannot be queried is treated as disabled.
                isGPSEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
            }
            // getting network status
            boolean isNetworkEnabled = false;
            try {
                isNetworkEnabled = locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
            }

            Context context = getContext();

            // With both providers off, the flow either fails at once or shows a non-cancelable
            // alert whose positive button leads to the location settings.
            if (!isNetworkEnabled && !isGPSEnabled) {

                // show gps setting
                if (!mIsNeedAskLocationEnable) {
                    sendFailLocation();
                    return;
                }
                // In forced mode no cancel label is passed, so the alert gets only the settings
                // label.
                String negativeButtonTitle = mIsForceGotoLocationSetting ? null : context.getString(R.string.location_provider_string_cancel);
                String locationDisableMessage = context.getString(R.string.location_provider_string_location_service_disable);
                // showing gps setting alert dialog
                sendProtocol(
                        TrueAgentProtocolBuilder
                                .create()
                                .showAlert(context.getString(R.string.trueagent_app_name),
                                        locationDisableMessage,
                                        context.getString(R.string.location_provider_string_setting),
                                        negativeButtonTitle)
                                .putParam("dialogCancelable", false)
                                .putParam("dialogCancelable", false)
                                .forResult(REQUEST_SETTING_DIALOG_CODE, null)
                                .build());
            } else {
                // show progress while getting location
                mIsShowProgress = true;
                // The progress dialog is cancelable; its reply under REQUEST_DIALOG_CODE is how a
                // user cancellation reaches onCallback.
                sendProtocol(
                        TrueAgentProtocolBuilder
                                .create()
                                .showProgress(context.getString(R.string.location_provider_string_please_wait),
                                        context.getString(R.string.location_provider_string_getting_location))
                                .putParam("dialogCancelable", true)
                                .putParam("dialogCancelable", true)
                                .forResult(REQUEST_DIALOG_CODE, null).build());

                // The timeout is queued before updates start, and a new LocationManager is created
                // for each attempt; stopGetLocation later cancels the timeout and drops the
                // manager.
                mLocationHandler.sendEmptyMessageDelayed(ACTION_REQUEST_TIMEOUT, TIMEOUT);
                mLocationManager = new LocationManager(getContext());
                mLocationManager.addOnLocationUpdatedListener(mOnLocationUpdatedListener);
                mLocationUpdateCount = 0;
                mLocationManager.start();
            }
        }
    }

    private void hideProgress() {
        if (mIsShowProgress) {
            mIsShowProgress = false;
            sendProtocol(TrueAgentProtocolBuilder.create().hideProgress().build());
        }
    }


    /**
     * Teardown shared by every exit path; it may run more than once, for example after a result
     * and again from onDestroy, because each step checks or clears its own state.
     */
    private void stopGetLocation() {
        mLocationHandler.removeMessages(ACTION_REQUEST_TIMEOUT);
        hideProgress();
        if (mLocationManager != null) {
            mLocationManager.stop();
        }
        mLocationManager = null;
    }

    /**
     * Below API 18 it reads the allow-mock-location secure setting, where "1" means fake; from API
     * 18 on it always returns false.
     */
    private boolean isFakeLocation() {
        if (Build.VERSION.SDK_INT < 18) {
            return android.provider.Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("1");
        } else {
            return false;
        }
    }

    /**
     * From API 23 this scans running processes instead of reading a setting; any exception is
     * printed and yields false.
     */
    public boolean isMockLocationEnabled() {
        boolean isMockLocation = false;
        try {
            //if marshmallow
            if (Build.VERSION.SDK_INT >= 23) {
                isMockLocation = findRunningAccessMockLocationApplication();
                Log.e("isMockLocation = " + isMockLocation);
            } else {
                isMockLocation = !android.provider.Settings.Secure.getString(getContext().getContentResolver(), "mock_location").equals("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMockLocation;
    }

    /**
     * Returns true when a running process other than this app requests the mock-location
     * permission. In that case it also posts a long toast to the UI thread listing each match's
     * label and package.
     */
    private boolean findRunningAccessMockLocationApplication() {
        boolean isHaveMockLocationPackage = false;
        List<MyInfo> myInfos = packageHasAccessMockLocation();
        if (myInfos != null && myInfos.size() > 0) {
            isHaveMockLocationPackage = true;
        }

        if (isHaveMockLocationPackage) {
            final PackageManager pm = getContext().getPackageManager();
            String text = null;
            for (MyInfo myInfo : myInfos) {
                String pack = myInfo.mPackage;
                ApplicationInfo applicationInfo = null;
                // If the package lookup fails the label stays null, and string concatenation shows
                // it as "null" in the toast.
                String applicationName = null;
                try {
                    applicationInfo = pm.getPackageInfo(pack, 0).applicationInfo;
                    applicationName = applicationInfo.loadLabel(pm).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }


                String itemText = "name : " + applicationName + " package : " + pack;
                if (text == null) {
                    text = itemText;
                } else {
                    text += "\n" + itemText;
                }
            }

            if (!TextUtils.isEmpty(text)) {
                final String finalList = text;
                new UIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), finalList, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        return isHaveMockLocationPackage;
    }

    /**
     * Returns null rather than an empty list when no running process requests the mock-location
     * permission, so callers check for null first.
     */
    private List<MyInfo> packageHasAccessMockLocation() {
        List<MyInfo> runningPackages = getAllRunningPackageName();

        List<MyInfo> myInfos = null;

        final PackageManager pm = getContext().getPackageManager();
        if (runningPackages != null && runningPackages.size() > 0) {
            for (MyInfo myInfo : runningPackages) {
                String pack = myInfo.mPackage;

                // This app's own package name is hard-coded here and skipped.
                if ("com.wellero.android.trueagent".equals(pack)) {
                    continue;
                }

                if ("com.lexa.fakegps".equals(pack)) {
                    Log.e("Target");
                } else if ("com.android.contacts".equals(pack)) {
                    Log.e("Target2");
                }

                PackageInfo packageInfo = null;
                try {
                    // Process names are used as package names; a name that is not an installed
                    // package throws NameNotFoundException and is skipped.
                    packageInfo = pm.getPackageInfo(pack, PackageManager.GET_PERMISSIONS);
                    // Get Permissions
                    String[] requestedPermissions = packageInfo.requestedPermissions;
                    if (requestedPermissions != null && requestedPermissions.length > 0) {
                        for (int k = 0; k < requestedPermissions.length; k++) {
                            if ("android.permission.ACCESS_MOCK_LOCATION".equals(requestedPermissions[k])) {
                                if (myInfos == null) {
                                    myInfos = new ArrayList<>();
                                }
                                myInfos.add(myInfo);
                                // One listing per process is enough, so the permission scan stops
                                // at the first match.
                                break;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            //这里可以获取到当前正在开启并且持有ACCESS_MOCK_LOCATION权限的app的包名
        }

        return myInfos;
    }


    /**
     * Merges running app processes with running services, keeping the first entry per name. MyInfo
     * equality compares only mPackage, so a service whose process is already listed is dropped.
     */
    private List<MyInfo> getAllRunningPackageName() {
        List<MyInfo> runningApplicationPackages = getRunningApplication();
        List<MyInfo> runningServicePackages = getRunningServices();

        List<MyInfo> runningPackages = new ArrayList<>();

        if (runningApplicationPackages != null && runningApplicationPackages.size() > 0) {
            runningPackages.addAll(runningApplicationPackages);
        } else {
            runningPackages = new ArrayList<>();
        }

        if (runningServicePackages != null && runningServicePackages.size() > 0) {
            for (MyInfo myInfo : runningServicePackages) {
                if (runningPackages.contains(myInfo)) {

                } else {
                    runningPackages.add(myInfo);
                }
            }
        }



        return runningPackages;
    }

    /**
     * 获取当前正在运行的应用进程
     */
    private List<MyInfo> getRunningApplication() {
        // Stays null when the system reports no running processes.
        List<MyInfo> runningApplicationPackageName = null;
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
        if (pids != null && pids.size() > 0) {
            runningApplicationPackageName = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : pids) {
                MyInfo myInfo = new MyInfo();
                myInfo.mPId = runningAppProcessInfo.pid;
                myInfo.mUId = runningAppProcessInfo.uid;
                myInfo.mPackage = runningAppProcessInfo.processName;
                runningApplicationPackageName.add(myInfo);
            }
        }

        return runningApplicationPackageName;
    }

    /**
     * 获取当前正在运行的应用服务
     */
    private List<MyInfo> getRunningServices() {
        List<MyInfo> runningServicesPackageName = null;
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will return.
        List<ActivityManager.RunningServiceInfo> myList = manager.getRunningServices(Integer.MAX_VALUE);
        if (myList != null && myList.size() > 0) {
            runningServicesPackageName = new ArrayList<>();
            for (int i = 0; i < myList.size(); i++) {
                ActivityManager.RunningServiceInfo runningServiceInfo = myList.get(i);
                Log.e("service process " + runningServiceInfo.process);
                Log.e("service clientPackage " + runningServiceInfo.clientPackage);

                MyInfo myInfo = new MyInfo();
                myInfo.mPId = runningServiceInfo.pid;
                myInfo.mUId = runningServiceInfo.uid;
                myInfo.mPackage = runningServiceInfo.process;

                runningServicesPackageName.add(myInfo);
            }
        }

        return runningServicesPackageName;
    }

    /**
     * Holds a process name with its pid and uid; equals and hashCode use only mPackage, so list
     * lookups deduplicate by name.
     */
    class MyInfo {
        public String mPackage;
        public int mPId;
        public int mUId;

        @Override
        public boolean equals(Object o) {
            return o instanceof MyInfo && TextUtils.equals(mPackage, ((MyInfo) o).mPackage);
        }

        @Override
        public int hashCode() {
            return mPackage == null ? 0 : mPackage.hashCode();
        }
    }

    /**
     * Failure results use setResult code -1 and close the page; the message text comes from
     * ExtraResource string keys.
     */
    private void sendPermissionDeniedResult() {
        String permissionDenyError = ExtraResource.getInstance().getString("location_error_string_permission_denied");
        setResult(-1,
                ResultBuilder.create(PERMISSION_DENIED)
                        .message(permissionDenyError)
                        .build());
        finishProcess();
    }

    private void sendFakeLocation() {
        JSONObject data = new JSONObject();
        try {
            data.put("code", FAKE_LOCATION_CODE);
            data.put("message", ExtraResource.getInstance().getString("location_error_string_fake_location"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(-1, data);
        finishProcess();
    }

    private void sendUserCancel() {
        String interuptedMessage = ExtraResource.getInstance().getString("location_error_string_user_cancel");
        // A user cancel is the only outcome reported with setResult code 0.
        setResult(0,
                ResultBuilder.create(USER_CANCEL)
                        .message(interuptedMessage)
                        .build());
        finishProcess();
    }

    /**
     * Closes the page 100 ms later through the UI handler, after the result has already been set.
     */
    private void finishProcess() {

        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);


    }

    private void sendFailLocation() {
        JSONObject data = new JSONObject();
        try {
            data.put("code", FAIL);
            data.put("message", ExtraResource.getInstance().getString("location_error_string_fail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(-1, data);

        finishProcess();
    }

    /**
     * Routes replies from the three requests this presenter sends.
     */
    @Override
    protected boolean onCallback(String callbackID, int resultCode, String resultData) {
        if (REQUEST_PERMISSION_CODE.equals(callbackID)) {
            doGetLocation();
            return true;
        } else if (REQUEST_DIALOG_CODE.equals(callbackID)) {
            // For the progress dialog, result code 1 with dialogAction 2 means cancel. Other
            // actions, or a missing one read as -999, leave the request running. Any other result
            // code also counts as a cancel.
            if (resultCode == 1) {
                int dialogAction = JSONObjectBuilder.create(resultData).getInt("dialogAction", -999);
                if (dialogAction == 2) {
                    stopGetLocation();
                    sendUserCancel();
                }
            } else {
                stopGetLocation();
                sendUserCancel();
            }

            return true;
        } else if (REQUEST_SETTING_DIALOG_CODE.equals(callbackID)) {
            if (resultCode == 1) {
                // Here dialogAction 0 opens the location settings, whose return reruns
                // doGetLocation through the fragment; any other action or result code ends with
                // the user-cancel result.
                int dialogAction = JSONObjectBuilder.create(resultData).getInt("dialogAction");
                if (dialogAction == 0) {
                    mLocationProviderFragment.openGPSSettingPage();
                } else {
                    stopGetLocation();
                    sendUserCancel();
                }
            } else {
                stopGetLocation();
                sendUserCancel();
            }

            return true;
        } else {
            return super.onCallback(callbackID, resultCode, resultData);
        }
    }

    @Override
    public void onDestroy() {
        // Keeps the timeout, the progress dialog and the location updates from outliving the page.
        stopGetLocation();
        super.onDestroy();
    }
}
