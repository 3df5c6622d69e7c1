/*
 * Native page that hosts the location flow: it inflates a fixed layout, creates a
 * LocationProviderPresenter as its presenter and gives that presenter screen-bound helpers. The
 * presenter calls openGPSSettingPage when the user agrees to turn location on. When the settings
 * screen returns, the fragment re-runs the presenter's doGetLocation whatever the result code. The
 * fragment also offers two mock-location checks: one through app ops or a secure setting, and one
 * that scans installed packages for the mock-location permission. It forwards onDestroy to the
 * presenter so location updates and the timeout stop with the page.
 */
package com.wellero.android.trueagent.page.locationprovider;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.page.base.BaseProtocolFragment;

import java.util.List;

public class LocationProviderFragment extends BaseProtocolFragment {

    /**
     * Request code that lets onActivityResult recognise the return from the location settings
     * screen.
     */
    private static final int REQUEST_SETTING_CODE = 0x5564;
    /**
     * Set in onInitialPresenter and used by onActivityResult and onDestroy, so both rely on the
     * presenter having been created first.
     */
    private LocationProviderPresenter mLocationProviderPresenter;

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.location_provider_layout, container, false);
    }

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        mLocationProviderPresenter = new LocationProviderPresenter(this);
        return mLocationProviderPresenter;
    }

    /**
     * Any exception during the lookup is logged and leaves the result false, so a failed check
     * reads as no mock location.
     */
    public boolean isMockLocationEnabled() {
        boolean isMockLocation = false;
        try {
            //if marshmallow
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 23 the check asks app ops whether the mock-location op is allowed for
                // this process's uid, with the package name hard-coded rather than taken from the
                // context.
                AppOpsManager opsManager = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
                isMockLocation = (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), "com.wellero.android.trueagent") == AppOpsManager.MODE_ALLOWED);
            } else {
                // Before API 23 any value of the secure mock_location setting other than "0"
                // counts as enabled.
                isMockLocation = !android.provider.Settings.Secure.getString(getActivity().getContentResolver(), "mock_location").equals("0");
            }
        } catch (Exception e) {
            Log.e("Got exception " + e.getMessage());
        }
        return isMockLocation;
    }

    /**
     * Returns true when at least one installed package other than this app requests the
     * mock-location permission; a package that cannot be looked up is logged and skipped.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        int count = 0;

        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                            // One match per package is enough, so the inner loop stops there;
                            // count only needs to exceed zero.
                            break;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception " + e.getMessage());
            }
        }

        if (count > 0)
            return true;
        return false;
    }

    public void openGPSSettingPage() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The request code is checked in onActivityResult to resume the location flow when the
        // settings screen closes.
        startActivityForResult(intent, REQUEST_SETTING_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the settings screen, including a back press, restarts retrieval, and
        // doGetLocation checks the permission and providers again from scratch.
        if (requestCode == REQUEST_SETTING_CODE) {
            mLocationProviderPresenter.doGetLocation();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is told first so it can cancel the timeout, hide the progress dialog and
        // stop the location manager before the base fragment tears down.
        mLocationProviderPresenter.onDestroy();
        super.onDestroy();
    }
}
