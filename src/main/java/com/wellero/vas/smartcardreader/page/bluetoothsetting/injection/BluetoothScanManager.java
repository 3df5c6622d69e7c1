/*
 * Runs a scan as up to two passes through short-lived BluetoothScanner instances, BLE first and
 * then classic, depending on which needScan flags are set. startScan copies the flags into per-run
 * state. Each time a scanner reports that it stopped, the raw listener clears the finished kind,
 * and doScan either starts the next pass or, when none remains, reports the stop to the outer
 * listener. Found devices are logged and forwarded unchanged. Flags changed during a scan take
 * effect only at the next startScan.
 */
package com.wellero.vas.smartcardreader.page.bluetoothsetting.injection;

import android.content.Context;

import com.cyneno.android.tool.Log;
import com.lanrevia.elnetor.Connection.BLEdevice;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothType;

public class BluetoothScanManager {
    private Context mContext;

    private BluetoothScanner.BluetoothScanListener mBluetoothScanListener;

    private boolean mNeedScanClassic;
    private boolean mNeedScanBLE;

    private BluetoothScanner mBluetoothScanner;

    private boolean mScanClassic;   //indicate is doing ft classic scan
    private boolean mScanBLE;       //indicate is doing 4.0 BLE scan

    public BluetoothScanManager(Context context) {
        this.mContext = context;
    }

    public BluetoothScanManager needScanClassic(boolean needScanFT){
        this.mNeedScanClassic = needScanFT;
        return this;
    }

    public BluetoothScanManager needScanBLE(boolean needScanBLE){
        this.mNeedScanBLE = needScanBLE;
        return this;
    }

    public BluetoothScanManager setBluetoothScanListener(BluetoothScanner.BluetoothScanListener listener){
        this.mBluetoothScanListener = listener;
        return this;
    }

    public boolean isScanning(){
        return null != mBluetoothScanner
                && mBluetoothScanner.isScanning();
    }

    /**
     * do start scan if require
     * @return boolean indicate success start scan
     */
    public boolean startScan() {
        // Refuses while a scanner is active or when neither kind is requested; the outer
        // onStartScan fires after doScan has already started the inner scanner.
        if (!isScanning() && (mNeedScanClassic || mNeedScanBLE)){
            mScanClassic = mNeedScanClassic;
            mScanBLE = mNeedScanBLE;
            doScan();
            if (null!=mBluetoothScanListener) mBluetoothScanListener.onStartScan();
            //start scan
            return true;
        }

        return false;
    }

    public boolean stopScan(){
        // Both run flags are cleared first, so the raw listener's onStopScan, which the scanner's
        // stopScan triggers synchronously, starts no next pass and only reports the stop.
        if (!isScanning()) return false;
        this.mScanClassic = false;
        this.mScanBLE = false;
        if (mBluetoothScanner.isScanning()) mBluetoothScanner.stopScan();
        clearScanner();
        onStopScan();
        return true;
    }

    private void onStopScan() {
        if (null!=mBluetoothScanListener){
            mBluetoothScanListener.onStopScan();
        }
    }

    private void clearScanner() {
        if (null != mBluetoothScanner){
            // Detaching the listener keeps a discarded scanner from calling back into this
            // manager.
            mBluetoothScanner.setBluetoothScanListener(null);
            mBluetoothScanner = null;
        }
    }

    /**
     * internal do scan device
     */
    private void doScan() {
        // BLE is checked first, so when both kinds are requested the classic pass runs only after
        // the BLE pass ends.
        if (mScanBLE){
            mBluetoothScanner = new BluetoothScanner(mContext,BluetoothType.BLUETOOTH_4_BLE);
            mBluetoothScanner
                    .setBluetoothScanListener(mRawBluetoothScanListener)
                    .startScan();
        }else if (mScanClassic){
            mBluetoothScanner = new BluetoothScanner(mContext,BluetoothType.BLUETOOTH_CLASSIC);
            mBluetoothScanner
                    .setBluetoothScanListener(mRawBluetoothScanListener)
                    .startScan();
        }else {
            onStopScan();
        }
    }

    private BluetoothScanner.BluetoothScanListener mRawBluetoothScanListener = new BluetoothScanner.BluetoothScanListener() {

        @Override
        public void onStartScan() {

        }

        @Override
        public void onStopScan() {
            // Only the kind that just finished is cleared. With both kinds requested, the end of
            // the BLE pass clears mScanBLE and doScan starts classic; after the classic pass both
            // flags are false, and doScan reports the stop.
            if (mScanBLE) {
                //stop scan ble
                mScanBLE = false;
            }else if (mScanClassic){
                mScanClassic = false;
            }

            clearScanner();
            doScan();
        }

        @Override
        public void onGetBluetoothDevice(BLEdevice blEdevice) {
            Log.e("BluetoothScanManager name "+blEdevice.name);
            Log.e("BluetoothScanManager address "+blEdevice.address);
            Log.e("BluetoothScanManager type "+blEdevice.type);
            if (null != mBluetoothScanListener){
                mBluetoothScanListener.onGetBluetoothDevice(blEdevice);
            }
        }
    };
}
