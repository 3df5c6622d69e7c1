/*
 * Supplies the Bluetooth settings page with two device lists, paired and available, and keeps them
 * current. scanDevice fills the paired list from the equipment singleton and starts a
 * BluetoothScanManager, whose callbacks add newly found devices to the available list and toggle
 * the progress indicator. Pairing moves a model from the available list to the paired list, and
 * unpairing moves it back, each only after the equipment reports success. Every change is pushed
 * to the single registered OnBluetoothDataListener, which receives the same list instances the
 * getters return. setRequireBluetooth should run before scanDevice, since it picks which scan runs
 * and which paired list is loaded.
 */
package com.wellero.vas.smartcardreader.page.bluetoothsetting.injection;

import android.content.Context;
import android.util.Log;

import com.lanrevia.elnetor.Connection.BLEdevice;
import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.Equipment.OnEquipment;
import com.lanrevia.elnetor.devices.BaseDevice;
import com.wellero.vas.smartcardreader.R;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothSettingContact.IBluetoothDataProvider;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothSettingContact.IBluetoothViewModel;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothSettingContact.OnBluetoothDataListener;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BluetoothDataProvider implements IBluetoothDataProvider{

    private Context mContext;

    /**
     * Devices found by the current scan and not yet paired; a scan result is added here only when
     * no entry already has the same address.
     */
    private ArrayList<IBluetoothViewModel> mAvailableBluetoothViewModels = new ArrayList<>();
    private ArrayList<IBluetoothViewModel> mPairBluetoothViewModels = new ArrayList<>();

    private BluetoothScanManager mBluetoothScanManager;
    private OnBluetoothDataListener mOnBluetoothDataListener;

    /**
     * Selected scan kind: BLUETOOTH_4_BLE picks the LE scan and the LE paired list, and any other
     * value falls back to classic. It holds Java's default 0 until setRequireBluetooth runs.
     */
    private int type_bluetooth;

    private String TAG = "BluetoothDataProvider";

    public BluetoothDataProvider(Context context) {
        this.mContext = context;
    }

    @Override
    public void scanDevice() {
        // Both lists are emptied on each scan, so a pairing callback that arrives later for a
        // model from the old list finds nothing to move (see addPairedDevice).
        mAvailableBluetoothViewModels.clear();
        mPairBluetoothViewModels.clear();
        // The manager and its listener are created once and reused by later scans; only the scan
        // kind flags change per call.
        if (null == mBluetoothScanManager) {
            mBluetoothScanManager = new BluetoothScanManager(mContext);
            mBluetoothScanManager.setBluetoothScanListener(new BluetoothScanner.BluetoothScanListener() {
                        @Override
                        public void onStartScan() {
                            showScanProgress(true);
                        }
                        @Override
                        public void onStopScan() {
                            showScanProgress(false);
                        }

                        @Override
                        public void onGetBluetoothDevice(BLEdevice blEdevice) {
                            // Results without an address are dropped because
                            // updateBluetoothViewModel de-duplicates by address. type_bluetooth is
                            // read when the result arrives, not when the scan began, and the
                            // service box icon is used for both kinds.
                            if (null != blEdevice.address){
                                updateBluetoothViewModel(new BluetoothViewModel()
                                        .name(blEdevice.name)
                                        .icon(R.drawable.ic_bluetooth_servicebox)
                                        .typeBluetooth(type_bluetooth == BluetoothType.BLUETOOTH_4_BLE
                                                ? BluetoothType.BLUETOOTH_4_BLE
                                                : BluetoothType.BLUETOOTH_CLASSIC)
                                        .setBLeDevice(blEdevice)
                                );
                            }
                        }
            });
        }

        // Exactly one scan kind is enabled, so the manager runs a single pass; any type other than
        // BLE, including the unset default, takes the classic path.
        if (type_bluetooth == BluetoothType.BLUETOOTH_4_BLE){

            mBluetoothScanManager.needScanBLE(true);
            mBluetoothScanManager.needScanClassic(false);
            mPairBluetoothViewModels.addAll(
                    serviceBoxPairedDeviceList());
        }else if (type_bluetooth == BluetoothType.BLUETOOTH_CLASSIC){
            mBluetoothScanManager.needScanBLE(false);
            mBluetoothScanManager.needScanClassic(true);
            mPairBluetoothViewModels.addAll(
                    FTPairedDeviceList());
        }else{
            mBluetoothScanManager.needScanBLE(false);
            mBluetoothScanManager.needScanClassic(true);
            mPairBluetoothViewModels.addAll(
                    FTPairedDeviceList());
        }

        // The paired list is already filled synchronously, so the listener gets it right away,
        // while the available list is reported empty until results come in.
        mBluetoothScanManager.startScan();
        updatePairList();
        updateAvailableList();
    }

    @Override
    public void stopScanDevice() {
        if (null != mBluetoothScanManager){
            mBluetoothScanManager.stopScan();
        }
    }

    @Override
    public void setRequireBluetooth(int type_bluetooth) {
        this.type_bluetooth = type_bluetooth;
    }

    @Override
    public List<IBluetoothViewModel> getPairedDeviceList() {
        // Returns the live internal list, not a copy; later scans and pairing changes alter it in
        // place.
        return mPairBluetoothViewModels;
    }

    @Override
    public List<IBluetoothViewModel> getAvailableDeviceList() {
        return mAvailableBluetoothViewModels;
    }

    private void showScanProgress(boolean show){
        if (null != mOnBluetoothDataListener){
            mOnBluetoothDataListener.onScan(show);
        }
    }
    private List<IBluetoothViewModel> serviceBoxPairedDeviceList(){
        ArrayList<BLEdevice> bleDevices = BaseEquipment.getInstance(mContext)
                .getPariedBluetoothLEs();
        List<IBluetoothViewModel> viewModels = new ArrayList<>();
        if (null != bleDevices){
            for (int i=0; i<bleDevices.size(); i++){
                viewModels.add(new BluetoothViewModel()
                        .name(bleDevices.get(i).name)
                        .icon(R.drawable.ic_bluetooth_servicebox)
                        .typeBluetooth(BluetoothType.BLUETOOTH_4_BLE)
                        .setBLeDevice(bleDevices.get(i))
                );
            }
        }
        return viewModels;
    }

    /**
     * read paired FT (classic) devices
     * @return view models of the paired devices
     */
    private List<IBluetoothViewModel> FTPairedDeviceList(){

        ArrayList<BLEdevice> bleDevices = BaseEquipment.getInstance(mContext)
                .getPariedBluetoothClassic();
        List<IBluetoothViewModel> viewModels = new ArrayList<>();
        if (null != bleDevices){
            for (int i=0; i<bleDevices.size(); i++){
                viewModels.add(new BluetoothViewModel()
                .name(bleDevices.get(i).name)
                .icon(R.drawable.ic_bluetooth_ft)
                .typeBluetooth(BluetoothType.BLUETOOTH_CLASSIC)
                .setBLeDevice(bleDevices.get(i))
                );
            }
        }

        return viewModels;
    }

    /**
     * Linear search over the available list: a second result with address X, arriving after one
     * already stored with X, is ignored and no update fires. Paired entries are not checked, so a
     * paired device can also appear here.
     */
    private void updateBluetoothViewModel(IBluetoothViewModel bluetoothViewModel) {

        String addres = bluetoothViewModel.getBluetoothDevice().address;
        boolean add = true;
        for (IBluetoothViewModel model : mAvailableBluetoothViewModels){
            if (model.getBluetoothDevice().address.equals(addres)){
                add = false;
                break;
            }
        }
        if (add){
            mAvailableBluetoothViewModels.add(bluetoothViewModel);
            updateAvailableList();
        }
    }

    /**
     * Sends the whole live list each time, not just the new entry.
     */
    private void updateAvailableList(){
        if (null != mOnBluetoothDataListener){
            mOnBluetoothDataListener.onBluetoothAvailableUpdate(mAvailableBluetoothViewModels);
        }
    }

    private void updatePairList(){
        if (null != mOnBluetoothDataListener){
            mOnBluetoothDataListener.onBluetoothPairUpdate(mPairBluetoothViewModels);
        }
    }

    @Override
    public void setOnBluetoothDataListener(OnBluetoothDataListener listener) {
        this.mOnBluetoothDataListener = listener;
    }

    @Override
    public void release() {
        stopScanDevice();
        // The scan manager stays allocated, so a later scanDevice with a new listener reuses it.
        mOnBluetoothDataListener = null;
    }

    @Override
    public void setBoundDevice(int position) {

        // position indexes the available list as last reported; an out-of-range value throws from
        // ArrayList.get before any pairing request is made.
        final IBluetoothViewModel bluetoothViewModel =
                mAvailableBluetoothViewModels.get(position);
        BLEdevice bleDevice = bluetoothViewModel.getBluetoothDevice();
        BaseEquipment.getInstance(mContext)
                .setPairDeviceWith(bleDevice, new OnEquipment() {
            @Override
            public void onStatus(BaseDevice.DeviceStatus status, String text) {
            }

            @Override
            public void onSuccess(int type, JSONObject data) {

                //pair device success
                addPairedDevice(bluetoothViewModel);
            }

            @Override
            public void onFailed(int type, String text) {
                //pair device fail
                if (null != mOnBluetoothDataListener){
                    mOnBluetoothDataListener.onPairFail(bluetoothViewModel);
                }
            }
        });
    }

    private void addPairedDevice(IBluetoothViewModel bluetoothViewModel) {

        // contains and remove compare by identity, because BluetoothViewModel does not override
        // equals, so only the exact instance captured in setBoundDevice matches. If a rescan
        // cleared the list meanwhile, nothing moves and no update fires.
        if (mAvailableBluetoothViewModels.contains(bluetoothViewModel)){

            mAvailableBluetoothViewModels.remove(bluetoothViewModel);
            if (!mPairBluetoothViewModels.contains(bluetoothViewModel)){
                mPairBluetoothViewModels.add(bluetoothViewModel);
            }
            updateAvailableList();
            updatePairList();
        }
    }

    @Override
    public boolean isScaning() {
        return null != mBluetoothScanManager
                && mBluetoothScanManager.isScanning();
    }

    @Override
    public void unPairBluetooth(final int pIndex) {

        final BaseEquipment baseEquipment = BaseEquipment.getInstance(mContext);
        // pIndex indexes the paired list. The success callback removes the model found at this
        // position now, if it is still in the paired list.
        final IBluetoothViewModel unPairModel = mPairBluetoothViewModels.get(pIndex);
        BLEdevice bleDevice = unPairModel.getBluetoothDevice();
        baseEquipment.setUnPairedWithBluetooth(bleDevice,new OnEquipment() {
            @Override
            public void onStatus(BaseDevice.DeviceStatus status, String text) {
                Log.e(TAG,"on unpair onStatus = "+text);
            }

            @Override
            public void onSuccess(int type, JSONObject data) {

                // This removes by model, not by position, and the removed entry goes back to the
                // available list.
                if (mPairBluetoothViewModels.remove(unPairModel)){
                    //unPair need to go to available
                    mAvailableBluetoothViewModels.add(unPairModel);
                    updatePairList();updateAvailableList();
                }
            }

            @Override
            public void onFailed(int type, String text) {
                Log.e(TAG,"on unpair failed = "+text);
            }
        });
        // Logs the paired state right after issuing the request, regardless of when the callback
        // runs.
        Log.e(TAG,"un pair "+baseEquipment.isPairedDeviceWith(bleDevice));
    }
}
