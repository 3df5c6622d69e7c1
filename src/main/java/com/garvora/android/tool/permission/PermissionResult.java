/*
 * Immutable value for one permission result, made only through Builder or CREATOR since the
 * constructor is private. writeToParcel and createFromParcel must keep the same field order: name,
 * then grant code, then rationale flag.
 */
package com.garvora.android.tool.permission;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

public class PermissionResult implements IPermissionResult {

    private final String mPermissionName;
    /**
     * Holds the raw PackageManager code, not a boolean, so it is written to the parcel unchanged.
     */
    private final int mGrantedResult;
    private final boolean mShouldShowRequestPermissionRationale;

    private PermissionResult(String permissionName, int grantedResult, boolean rationale) {
        mPermissionName = permissionName;
        mGrantedResult = grantedResult;
        mShouldShowRequestPermissionRationale = rationale;
    }

    @Override
    public String getPermissionName() {
        return mPermissionName;
    }

    @Override
    public boolean isGranted() {
        // Only PERMISSION_GRANTED (0) counts; PERMISSION_DENIED (-1) or any other code gives
        // false.
        return mGrantedResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale() {
        return mShouldShowRequestPermissionRationale;
    }

    public static final Parcelable.Creator<PermissionResult> CREATOR = new Parcelable.Creator<PermissionResult>() {
        @Override
        public PermissionResult createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads match the write order; any
            // nonzero flag reads back as true.
            return new PermissionResult(source.readString(), source.readInt(), source.readInt() != 0);
        }

        @Override
        public PermissionResult[] newArray(int size) {
            return new PermissionResult[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPermissionName);
        dest.writeInt(mGrantedResult);
        dest.writeInt(mShouldShowRequestPermissionRationale ? 1 : 0);
    }

    /**
     * Starts as denied until grantedResult says otherwise.
     */
    public static class Builder {
        private final String mPermissionName;
        private int mGrantedResult = PackageManager.PERMISSION_DENIED;
        private boolean mShouldShowRequestPermissionRationale;

        public Builder(String permission) {
            mPermissionName = permission;
        }

        public Builder shouldShowRequestPermissionRationale(boolean show) {
            mShouldShowRequestPermissionRationale = show;
            return this;
        }

        /**
         * Any int is stored unchanged; isGranted later checks it against PERMISSION_GRANTED.
         */
        public Builder grantedResult(int grantedResult) {
            mGrantedResult = grantedResult;
            return this;
        }

        /**
         * Each call makes a new result from the builder's current values, so one builder can
         * produce several.
         */
        public IPermissionResult build() {
            return new PermissionResult(mPermissionName, mGrantedResult, mShouldShowRequestPermissionRationale);
        }
    }
}
