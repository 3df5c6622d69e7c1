/*
 * Connects the smart card reader library's Bluetooth device manager to the Bluetooth settings
 * screen. The constructor subscribes to three manager streams: bonded devices, scan results and
 * scan state. Each device list is turned into view models on the main thread and pushed to the
 * registered listener. Pair and unpair requests pick a view model by index from the available or
 * paired list and pass its device to the manager, and their subscriptions are tracked alongside
 * the stream subscriptions. release() stops scanning, disposes every tracked subscription and
 * drops the listener.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.injection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.BluetoothSettingContact;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.BluetoothSettingContact.IBluetoothViewModel;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.BluetoothSettingContact.OnBluetoothDataListener;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothType;
import com.wellero.vassmartcardreader.BluetoothDeviceManager;
import com.wellero.vassmartcardreader.Device;
import com.wellero.vassmartcardreader.R;
import com.wellero.vassmartcardreader.SmartCardReader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDataProvider implements BluetoothSettingContact.IBluetoothDataProvider {

    /**
     * Holds the value passed to setRequireBluetooth.
     */
    private int type_bluetooth;
    private OnBluetoothDataListener mOnBluetoothDataListener;
    /**
     * Backs getAvailableDeviceList and is cleared and refilled in place on each scan-list
     * emission, so a caller holding the returned reference sees the new contents.
     */
    private ArrayList<IBluetoothViewModel> mAvailableBluetoothViewModels = new ArrayList<>();
    /**
     * Backs getPairedDeviceList and is refilled in place on each device-list emission, the same
     * way as the available list.
     */
    private ArrayList<IBluetoothViewModel> mPairBluetoothViewModels = new ArrayList<>();
    private Context mContext;
    private String TAG = "BluetoothDataProvider";
    private BluetoothDeviceManager<Device<BluetoothDevice>> mBluetoothDeviceManager;
    /**
     * Holds the three stream subscriptions plus any pair or unpair call still in flight, so that
     * release() can dispose all of them.
     */
    private List<Disposable> mDisposableList = new ArrayList<>();

    /**
     * Handles for the current pair and unpair calls; each call's doFinally reads its handle to
     * remove it from mDisposableList.
     */
    private Disposable mPairDisposable = null;
    private Disposable mUnPairDisposable = null;


    public BluetoothDataProvider(Context context){
        this.mContext = context;
        // The manager comes from the library singleton, so every provider instance talks to the
        // same manager and the same scan.
        mBluetoothDeviceManager = SmartCardReader.Companion.getInstance()
                .getBluetoothDeviceManager();

        // Subscribing here means emissions can arrive before a listener is set; the lists are
        // still filled, and the update methods skip the callback while the listener is null.
        initObserver();


    }

    private void initObserver(){
        // observeOn(mainThread) makes all list mutations and listener callbacks run on the UI
        // thread.
        Disposable deviceListDisposable = mBluetoothDeviceManager.getObservableDeviceList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        deviceList -> {
                            // Clear and addAll keep the same list object, so references handed out
                            // by the getters stay valid.
                            mPairBluetoothViewModels.clear();
                            mPairBluetoothViewModels.addAll(toBTViewModelList(deviceList));
                            updatePairList();
                        });


        Disposable deviceScanListDisposable = mBluetoothDeviceManager.getObservableDeviceScanList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        deviceInfoList -> {
                            mAvailableBluetoothViewModels.clear();
                            mAvailableBluetoothViewModels.addAll(toBTViewModelList(deviceInfoList));
                            updateAvailableList();
                        });


        Disposable scanStateDisposable = mBluetoothDeviceManager.getObservableScanState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scanState -> {
                    // -1 and 0 hide the progress, 1 means scanning
                    switch (scanState.getScanState()){
                        // Values other than -1, 0 and 1 match no case and leave the progress
                        // indicator as it is.
                        case -1:
                        case 0:
                            showScanProgress(false);
                            break;

                        case 1:
                            showScanProgress(true);
                            break;

                    }
                });

        // These are kept so release() can dispose them and end the streams' delivery.
        mDisposableList.add(deviceListDisposable);
        mDisposableList.add(deviceScanListDisposable);
        mDisposableList.add(scanStateDisposable);

    }


    @Override
    public void scanDevice(){
        mBluetoothDeviceManager.startScan();
    }

    @Override
    public void stopScanDevice(){
        mBluetoothDeviceManager.stopScan();
    }

    @Override
    public void setRequireBluetooth(int type) {
        type_bluetooth = type;
    }


    @Override
    public List<IBluetoothViewModel> getPairedDeviceList() {
        // Returns the live list, not a copy.
        return mPairBluetoothViewModels;
    }

    @Override
    public List<IBluetoothViewModel> getAvailableDeviceList() {
        return mAvailableBluetoothViewModels;
    }


    private void showScanProgress(boolean shown) {
        // The listener may not be set yet, or may already have been cleared by release().
        if (mOnBluetoothDataListener != null) {
            mOnBluetoothDataListener.onScan(shown);
        }
    }




    /**
     * Find the Bluetooth devices that were paired.
     * @return {@link List<IBluetoothViewModel>}
     */
    private List<IBluetoothViewModel> FTPairedDeviceList() {
        return toBTViewModelList(mBluetoothDeviceManager.getDeviceList());
    }


    /**
     * A null list yields an empty list. Each device maps to the cached view model for its address,
     * so the same object is refreshed rather than recreated. Every entry gets the same icon and
     * the classic type.
     */
    private List<IBluetoothViewModel> toBTViewModelList(List<Device<BluetoothDevice>> deviceList){
        ArrayList<IBluetoothViewModel> bluetoothViewModels = new ArrayList<>();

        if (deviceList != null){
            for (Device<BluetoothDevice> d : deviceList){

                bluetoothViewModels.add(BluetoothViewModel.obtain(d.getDevice())
                        .name(d.getName())
                        .icon(R.drawable.ic_bluetooth_ft)
                        .typeBluetooth(BluetoothType.BLUETOOTH_CLASSIC)
                        .setBLeDevice(d)
                );
            }
        }
        return bluetoothViewModels;

    }


    private void updateAvailableList() {

        if (mOnBluetoothDataListener != null) {
            mOnBluetoothDataListener.onBluetoothAvailableUpdate(mAvailableBluetoothViewModels);

        }

    }

    private void updatePairList() {

        if (mOnBluetoothDataListener != null) {
            mOnBluetoothDataListener.onBluetoothPairUpdate(mPairBluetoothViewModels);
        }

    }

    @Override
    public void setOnBluetoothDataListener(OnBluetoothDataListener onBluetoothDataListener) {

        this.mOnBluetoothDataListener = onBluetoothDataListener;

    }


    @Override
    public void release(){
        stopScanDevice();

        clearDisposableList();

        // The listener is cleared after disposal so that any late callback finds no listener.
        mOnBluetoothDataListener = null;
    }

    private void clearDisposableList(){
        // Removing from the front until the list is empty means each entry is handled once and the
        // list ends empty; entries that are already disposed are just dropped.
        while (mDisposableList.size() > 0){
            Disposable d = mDisposableList.remove(0);
            if (!d.isDisposed())
                d.dispose();
        }
    }


    @Override
    public void setBoundDevice(int index) {

        // The index refers to the available list as last delivered, and an index out of range
        // throws. item is captured so that the error handler can report which device failed.
        BluetoothSettingContact.IBluetoothViewModel item = mAvailableBluetoothViewModels.get(index);
        mPairDisposable = mBluetoothDeviceManager.pairDevice(item.getBluetoothDevice())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Once the call ends, by success or error, its handle is removed, so
                    // mDisposableList keeps only calls that are still running.
                    if (mPairDisposable != null){
                        mDisposableList.remove(mPairDisposable);
                        mPairDisposable = null;
                    }

                })
                .subscribe(
                        device -> {

                        }, error -> {
                            if (mOnBluetoothDataListener != null){
                                mOnBluetoothDataListener.onPairFail(item);
                            }

                        });
        // The handle is added only after subscribe() returns, because the handle does not exist
        // before that.
        mDisposableList.add(mPairDisposable);

    }

    @Override
    public boolean isScaning() {
        return mBluetoothDeviceManager.isScanning();
    }

    @Override
    public void unPairBluetooth(int index) {

        // The index refers to the paired list as last delivered. Both the result and any error of
        // the unpair call are ignored.
        BluetoothSettingContact.IBluetoothViewModel item = mPairBluetoothViewModels.get(index);
        mUnPairDisposable = mBluetoothDeviceManager.unPairDevice(item.getBluetoothDevice())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (mUnPairDisposable != null){
                        mDisposableList.remove(mUnPairDisposable);
                        mUnPairDisposable = null;
                    }

                })
                .subscribe(
                        device -> {

                        }, error -> {

                        });
        mDisposableList.add(mUnPairDisposable);
    }



}
