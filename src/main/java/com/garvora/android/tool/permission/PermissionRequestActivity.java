/*
 * Runs a permission request in its own Activity and returns the outcome as an activity result.
 * Callers start it with requestPermissions, passing the permission names as a string-array extra.
 * onCreate builds and runs a PermissionRequest, and the response comes back as a Parcelable in the
 * same extra key with RESULT_OK. Callers then read it with responseFromIntent in onActivityResult.
 */
package com.garvora.android.tool.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PermissionRequestActivity extends Activity implements IPermissionRequest.OnPermissionResponseListener
{
    private static final String PERMISSIONS="PERMISSIONS";
    /**
     * The code used with the system prompt, separate from the caller's code passed to
     * startActivityForResult.
     */
    private static final int REQUEST_PERMISSION_CODE=34;

    private IPermissionRequest mPermissionRequest;

    public static void requestPermissions(Activity context,int request,String... perms)
    {
        context.startActivityForResult(createRequestPermissions(context,perms),request);
    }
    public static void requestPermissions(Fragment context,int request,String... perms)
    {
        // Started through the fragment so the result reaches the fragment's onActivityResult.
        context.startActivityForResult(createRequestPermissions(context.getActivity(),perms),request);
    }
    public static Intent createRequestPermissions(Context context,String... perms)
    {
        Intent intent=new Intent(context,PermissionRequestActivity.class);
        // With no permissions there is no extra, and onCreate finishes at once without a result.
        if(perms != null && perms.length > 0)
        {
            intent.putExtra(PERMISSIONS,perms);
        }
        return  intent;
    }
    public static IPermissionResponse responseFromIntent(Intent data)
    {
        IPermissionResponse permissionResponse = null;
        if(data != null && data.hasExtra(PERMISSIONS))
        {
            // The key carries a string array on the way in and the response on the way out.
            permissionResponse = data.getParcelableExtra(PERMISSIONS);
        }
        // Null when the activity finished without setting a result, as with a cancelled or empty
        // request.
        return  permissionResponse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] perms = getIntent().getStringArrayExtra(PERMISSIONS);
        if(perms != null && perms.length > 0)
        {
            mPermissionRequest = new PermissionRequest.Builder(this)
                    .forPermissions(perms)
                    .forCode(REQUEST_PERMISSION_CODE)
                    .callback(this)
                    .build();
            mPermissionRequest.request();
        }
        else
        {
            // Finishing without setResult gives the caller RESULT_CANCELED and null data.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Falls back to the platform handling when the request object declines the result. A
        // declined result for this activity's own code, such as a cancelled prompt, closes it with
        // no result.
        if(mPermissionRequest == null || !mPermissionRequest.onRequestPermissionsResult(requestCode,permissions,grantResults))
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if(requestCode == REQUEST_PERMISSION_CODE)
                finish();
        }
    }

    @Override
    public void onPermissionResponse(int requestCode, IPermissionResponse permissionResponses) {
        Intent intent = new Intent();
        intent.putExtra(PERMISSIONS,permissionResponses);
        setResult(RESULT_OK,intent);
        finish();
    }
}
