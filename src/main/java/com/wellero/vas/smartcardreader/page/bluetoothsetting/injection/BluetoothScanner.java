/*
 * Wraps one scan of one kind on the equipment singleton and turns its bus callbacks into start,
 * stop and device events for a single listener. Each startScan creates a fresh MyBaseBus.
 * Stopping, whether requested or triggered by the equipment reporting success with type 0,
 * disables that bus so later callbacks from the finished scan are dropped. After it stops, the
 * instance could be started again, but the manager discards it instead.
 */
package com.wellero.vas.smartcardreader.page.bluetoothsetting.injection;

import android.content.Context;
import android.util.Log;

import com.lanrevia.elnetor.Connection.BLEdevice;
import com.lanrevia.elnetor.Connection.OnBaseBus;
import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.devices.BaseDevice;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothType;

import org.json.JSONObject;

public class BluetoothScanner {

    private boolean mIsScanning;
    private int mBluetoothType;
    private BaseEquipment mBaseEquipment;
    private BluetoothScanListener mBluetoothScanListener;
    private String TAG = "BluetoothScanner";
    private MyBaseBus mMyBaseBus;

    public BluetoothScanner(Context context, int bluetoothType) {
        this.mBluetoothType = bluetoothType;
        this.mBaseEquipment = BaseEquipment.getInstance(context);
    }

    public BluetoothScanner setBluetoothScanListener(BluetoothScanListener listener){
        this.mBluetoothScanListener = listener;
        return this;
    }

    public boolean isScanning(){
        return mIsScanning;
    }

    /**
     * start scan device, does nothing if a scan is already running
     * @return start scan result
     */
    public boolean startScan() {
        if (!isScanning()){
            Log.e(TAG,"start scan "+mBluetoothType);
            //running
            mIsScanning = true;
            // Each scan gets a new bus, so disabling a previous bus cannot silence this run.
            mMyBaseBus = new MyBaseBus();
            // Any type other than BLUETOOTH_CLASSIC scans LE.
            if (mBluetoothType == BluetoothType.BLUETOOTH_CLASSIC){
                mBaseEquipment.getSupportBluetoothClassics(mMyBaseBus);
            }else{
                mBaseEquipment.getSupportBluetoothLEs(mMyBaseBus);
            }
            // The equipment call is made before onStartScan, so any results it delivers
            // synchronously reach the listener ahead of the start event.
            onStartScan();
            return true;
        }
        return false;
    }

    /**
     * do stop scan, stop current scan device
     * @return result of stop scan
     */
    public boolean stopScan() {
        if (isScanning()){

            Log.e(TAG,"stop scan "+mBluetoothType);
            // The stop state is set and the bus disabled before the equipment is told to stop, so
            // callbacks produced by stopping are ignored and the listener hears onStopScan once.
            onStopScan();//set scan value
            if (mBluetoothType == BluetoothType.BLUETOOTH_CLASSIC){
                mBaseEquipment.stopScanBluetoothClassic();
            }else {
                mBaseEquipment.stopScanBLE();
            }
            return true;
        }
        return false;
    }

    /*
    *
    * start scan callback
    * */
    private void onStartScan(){
        if (null!=mBluetoothScanListener){
            mBluetoothScanListener.onStartScan();
        }
    }

    private void onStopScan(){
        if (null != mMyBaseBus){
            mMyBaseBus.mEnable = false;
            mMyBaseBus = null;
        }
        mIsScanning = false;
        if (null!=mBluetoothScanListener){
            mBluetoothScanListener.onStopScan();
        }
    }

    private void onLElist(BLEdevice bleDevice){
        if (null!=mBluetoothScanListener){
            mBluetoothScanListener.onGetBluetoothDevice(bleDevice);
        }
    }

    /**
     * A success callback, and only type 0 passes the bus filter, marks the end of the scan.
     */
    private void onSuccess(int type, JSONObject jsonData){
        onStopScan();
    }

    private void onFailed(int type, String text){
        //no-op do nothing
    }

    private void onStatus(BaseDevice.DeviceStatus deviceStatus, String text){
        //no-op do nothing
    }

    public interface BluetoothScanListener{

        void onStartScan();
        void onStopScan();
        void onGetBluetoothDevice(BLEdevice blEdevice);
    }
     class MyBaseBus implements OnBaseBus{

         /**
          * Cleared by onStopScan; once it is false, every callback on this bus is ignored,
          * including callbacks the equipment delivers late.
          */
         boolean mEnable = true;

         @Override
        public void onStatus(BaseDevice.DeviceStatus deviceStatus, String text) {
            if (mEnable) BluetoothScanner.this.onStatus(deviceStatus,text);
        }

         @Override
        public void onSuccess(int type, JSONObject jsonData) {
            if(mEnable &&
                    type == 0) BluetoothScanner.this.onSuccess(type,jsonData);
        }

        @Override
        public void onFailed(int type, String text) {
            if (mEnable) BluetoothScanner.this.onFailed(type,text);
        }

        @Override
        public void onLElist(BLEdevice bleDevice) {
            if (mEnable) BluetoothScanner.this.onLElist(bleDevice);
        }
    }
}
