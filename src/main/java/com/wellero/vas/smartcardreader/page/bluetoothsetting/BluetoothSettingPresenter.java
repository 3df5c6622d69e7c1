/*
 * Connects the Bluetooth settings view to the data provider. User actions and adapter-state
 * changes come in through the presenter methods. A scan starts only after a coarse-location
 * permission check; without the permission the view is asked for it, and the answer leads to a
 * delayed retry. Provider callbacks arrive through the listener methods and go on to the view, and
 * the pairing progress closes when a pair update or failure arrives.
 */
package com.wellero.vas.smartcardreader.page.bluetoothsetting;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.cyneno.android.tool.os.UIHandler;
import com.wellero.vas.smartcardreader.page.base.BaseContact;
import com.wellero.vas.smartcardreader.page.base.BasePresenter;

import java.util.List;

public class BluetoothSettingPresenter<V extends BaseContact.IBaseView & BluetoothSettingContact.IBluetoothSettingView>
		extends BasePresenter<V> implements BluetoothSettingContact.IBluetoothSettingPresenter,
		BluetoothSettingContact.OnBluetoothDataListener {

	private BluetoothSettingContact.IBluetoothDataProvider mDataProvider;

	public BluetoothSettingPresenter(V pView, BluetoothSettingContact.IBluetoothDataProvider dataProvider){
		super(pView);
		mDataProvider = dataProvider;
	}

	/**
	 * This is the only place in this class that registers the presenter as the provider's
	 * listener, so provider callbacks reach it only after this runs.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (mDataProvider != null) {
			mDataProvider.setOnBluetoothDataListener(this);
		}
	}

	/**
	 * Scans only when coarse location is granted; otherwise it asks the view, whose permission
	 * answer comes back through onRequestPermissionComplete.
	 */
	private void scanDevice() {
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
		// Runs after any permission answer, including a denial. It stops any scan, then starts a
		// new one 200 ms later on the UI handler if the permission was granted.
		mDataProvider.stopScanDevice();
		new UIHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					doStartScan();
				}
			}
		}, 200L);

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
	public void onBluetoothPairUpdate(List<BluetoothSettingContact.IBluetoothViewModel> pDeviceList) {
		getView().hideProgressPairing();
		getView().showPairedDevices(pDeviceList);
	}

	@Override
	public void onBluetoothAvailableUpdate(List<BluetoothSettingContact.IBluetoothViewModel> pDeviceList) {
		getView().showAvailableDevices(pDeviceList);
	}

	@Override
	public void onPairFail(BluetoothSettingContact.IBluetoothViewModel pDeviceFail) {
		getView().hideProgressPairing();
		getView().showPairError(pDeviceFail);
	}

}
