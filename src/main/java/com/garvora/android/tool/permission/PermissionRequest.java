/*
 * Tracks one runtime-permission request for an Activity. It keeps one result builder per
 * permission name. request() records each permission's rationale flag and current state, then asks
 * the system only for the permissions not yet granted, or reports at once if none are missing. The
 * host Activity must pass its onRequestPermissionsResult to this object, which updates the
 * matching builders and reports. Each report hands the listener a PermissionResponse built from
 * every builder. Instances are made through Builder.
 */
package com.garvora.android.tool.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class PermissionRequest implements IPermissionRequest
{
    private Activity mActivity;
    private int mRequestCode;
    private Hashtable<String,PermissionResult.Builder> mPermissionResultList;
    private OnPermissionResponseListener mOnPermissionResponseListener;

    private PermissionRequest(Activity activity, int requestCode, String... permissions)
    {
        mActivity = activity;
        mRequestCode = requestCode;
        init(activity,permissions);
    }
    private void init(Context context, String... permissions)
    {
        // With null or no permissions the map stays null, and request() does nothing.
        if(permissions != null && permissions.length > 0)
        {
            mPermissionResultList = new Hashtable<>();
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                PermissionResult.Builder result = new PermissionResult.Builder(permission);
                // A repeated permission name keeps only its last builder, so it is requested and
                // reported once.
                mPermissionResultList.put(permission, result);
            }
        }
    }
    @Override
    public void request()
    {
        if(mPermissionResultList != null)
        {
            List<String> permissions = new ArrayList<>();
            // Hashtable enumeration order is not the given order, so the requested array and the
            // reported list may be in another order than the one passed in.
            Enumeration<String> keys =
                    mPermissionResultList.keys();
            while (keys.hasMoreElements())
            {
                String key = keys.nextElement();
                PermissionResult.Builder builder = mPermissionResultList.get(key);
                // ActivityCompat returns false here when the permission was never asked for, or
                // when the user chose not to be asked again.
                builder.shouldShowRequestPermissionRationale(
                        ActivityCompat.shouldShowRequestPermissionRationale(mActivity,key)
                );
                int res = ContextCompat.checkSelfPermission(mActivity, key);
                builder.grantedResult(res);
                // Example: with CAMERA granted and LOCATION denied, only LOCATION is sent to the
                // system, while both keep their recorded state.
                if(res != PackageManager.PERMISSION_GRANTED)
                {
                    permissions.add(key);
                }
            }
            if(permissions.size() > 0) {
                String[] pers = new String[permissions.size()];
                permissions.toArray(pers);
                ActivityCompat.requestPermissions(mActivity, pers, mRequestCode);
            }
            else
            {
                // Nothing needs asking, so the listener is called synchronously from inside
                // request().
                updateListener();
            }
        }
    }

    @Override
    public void setOnPermissionResponseListener(OnPermissionResponseListener l) {
        mOnPermissionResponseListener = l;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean res = false;
        // Returns false for another request code, or for empty arrays, which the platform passes
        // when the request is cancelled. The caller can then handle the result itself.
        if(requestCode == mRequestCode && permissions != null && permissions.length > 0 && grantResults != null && grantResults.length > 0)
        {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantedResult = grantResults[i];
                // Names the system returns that were not requested are ignored.
                PermissionResult.Builder result = mPermissionResultList.get(permission);
                if(result != null)
                {
                    result.grantedResult(grantedResult);
                }
            }
            // The report covers every permission, including those already granted before the
            // prompt.
            updateListener();
            res = true;
        }

        return  res;
    }
    /**
     * Without a listener the result is dropped. Each call builds fresh result objects from the
     * builders.
     */
    private void updateListener()
    {
        if(mOnPermissionResponseListener != null)
        {
            List<IPermissionResult> permissions = new ArrayList<>();
            Enumeration<PermissionResult.Builder> results = mPermissionResultList.elements();
            while (results.hasMoreElements())
            {
                permissions.add(results.nextElement().build());
            }
            mOnPermissionResponseListener.onPermissionResponse(mRequestCode,PermissionResponse.create(permissions));
        }
    }

    /**
     * Collects the constructor arguments fluently. The request code defaults to 0 if forCode is
     * not called.
     */
    public static class Builder
    {
        private String[] mPermissions;
        private PermissionRequest.OnPermissionResponseListener mOnPermissionResponseListener;
        private int mRequestCode;
        private Activity mActivity;

        public Builder(Activity activity){
            mActivity = activity;
        }

        public Builder forCode(int requestCode)
        {
            mRequestCode = requestCode;
            return this;
        }
        public Builder forPermissions(String... permissions)
        {
            mPermissions = permissions;
            return this;
        }

        public Builder callback(OnPermissionResponseListener l)
        {
            mOnPermissionResponseListener = l;
            return  this;
        }
        public PermissionRequest build()
        {
            PermissionRequest request = new PermissionRequest(mActivity,mRequestCode,mPermissions);
            request.setOnPermissionResponseListener(mOnPermissionResponseListener);
            return  request;
        }
    }
}
