/*
 * Drives Bluetooth scanning and pairing for the settings view. The view reports adapter on/off,
 * device clicks and scan toggles, and the presenter tells the data provider to scan, stop or bond.
 * Before any scan it checks coarse-location permission and asks the view to request it when
 * missing. The provider reports scan state, list changes and pair failures back through the
 * listener methods, which are forwarded to the view.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.wellero.vas.os.UIHandler;
import com.wellero.vas.smartcardreader.page.base.BaseContact;
import com.wellero.vas.smartcardreader.page.base.BasePresenter;

import java.util.List;

public class BluetoothSettingPresenter<V extends BaseContact.IBaseView & BluetoothSettingContact.IBluetoothSettingView> extends BasePresenter<V> implements BluetoothSettingContact.IBluetoothSettingPresenter, BluetoothSettingContact.OnBluetoothDataListener {


    /**
     * Created by the activity, which also releases it.
     */
    private BluetoothSettingContact.IBluetoothDataProvider mDataProvider;

    public BluetoothSettingPresenter(V pView, BluetoothSettingContact.IBluetoothDataProvider pDataProvider) {
        super(pView);
        mDataProvider = pDataProvider;
    }

    /**
     * Registers this presenter as the provider's listener, so the scan, list and pair callbacks
     * below arrive once this has run.
     */
    @Override
    public void onRestoreInstanceState(Bundle pSavedInstanceState) {
        if (mDataProvider != null) {
            mDataProvider.setOnBluetoothDataListener(this);
        }
    }

    /**
     * Scans at once if coarse location is granted; otherwise it asks the view to request it, and
     * the scan resumes through onRequestPermissionComplete.
     */
    private void scanDevice() {
        int check = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (check == PackageManager.PERMISSION_GRANTED) {
            doStartScan();
        } else {
            getView().requestPermission();
        }
    }

    private void doStartScan() {
        mDataProvider.scanDevice();
    }

    @Override
    public void onBluetoothEnable(boolean pEnable) {
        // isScaning is checked first, so a repeated ON state does not restart a running scan and
        // an OFF state stops only a running one.
        if (pEnable) {
            if (!mDataProvider.isScaning()) {
                scanDevice();
            }
        } else {
            if (mDataProvider.isScaning()) {
                mDataProvider.stopScanDevice();
            }
        }
    }

    @Override
    public void onAvailableDeviceClicked(int pPosition) {
        // The pairing dialog stays up until the provider reports a pair update or a failure.
        getView().showProgressPairing();
        mDataProvider.setBoundDevice(pPosition);
    }

    @Override
    public void onToggleScan() {
        if (mDataProvider.isScaning()) {
            mDataProvider.stopScanDevice();
        } else {
            scanDevice();
        }
    }

    @Override
    public void onRequestPermissionComplete() {
        // Any scan is stopped first, then a new one starts 200 ms later on the UI handler, but
        // only when permission was granted.
        mDataProvider.stopScanDevice();
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    doStartScan();
                }
            }
        }, 200);
    }

    @Override
    public void onScan(boolean pScan) {
        if (pScan) {
            getView().showProgressScan();

        } else {
            getView().hideProgressScan();
        }
    }

    @Override
    public void onBluetoothPairUpdate(List<BluetoothSettingContact.IBluetoothViewModel> pIBluetoothViewModels) {
        // Any paired-list update closes the pairing dialog, including one that follows an unpair.
        getView().hideProgressPairing();
        getView().showPairedDevices(pIBluetoothViewModels);
    }

    @Override
    public void onBluetoothAvailableUpdate(List<BluetoothSettingContact.IBluetoothViewModel> pIBluetoothViewModels) {
        getView().showAvailableDevices(pIBluetoothViewModels);
    }

    @Override
    public void onPairFail(BluetoothSettingContact.IBluetoothViewModel pIBluetoothViewModel) {
        getView().hideProgressPairing();
        getView().showPairError(pIBluetoothViewModel);
    }
}
