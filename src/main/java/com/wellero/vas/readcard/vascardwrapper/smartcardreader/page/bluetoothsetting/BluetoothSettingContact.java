/*
 * Declares the contract among a Bluetooth settings view, its presenter and a data provider, with
 * no behaviour of its own. Devices travel between them as IBluetoothViewModel items that wrap a
 * Device of BluetoothDevice, and the provider reports back through the OnBluetoothDataListener
 * handed to setOnBluetoothDataListener.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting;

import android.bluetooth.BluetoothDevice;

import com.wellero.vassmartcardreader.Device;

import java.util.List;

public interface BluetoothSettingContact {

	/**
	 * Device lists can be pulled with getAvailableDeviceList and getPairedDeviceList, or they
	 * arrive through the listener's update callbacks.
	 */
	interface IBluetoothDataProvider {
		void setRequireBluetooth(int require_bluetooth_type);
		void scanDevice();
		void stopScanDevice();
		boolean isScaning();
		void setBoundDevice(int pPosition);
		void unPairBluetooth(int pPosition);
		void setOnBluetoothDataListener(OnBluetoothDataListener pOnClickBluetoothListener);
		List<IBluetoothViewModel> getAvailableDeviceList();
		List<IBluetoothViewModel> getPairedDeviceList();
		void release();
	}

	interface IBluetoothSettingView {
		void showPairedDevices(List<IBluetoothViewModel> deviceList);
		void showAvailableDevices(List<IBluetoothViewModel> deviceList);
		void gotoDeviceDetailPage(IBluetoothViewModel deviceItem);
		void showProgressPairing();
		void hideProgressPairing();
		void showPairError(IBluetoothViewModel deviceItem);

		void showProgressScan();
		void hideProgressScan();

		void requestPermission();
	}

	interface IBluetoothSettingPresenter {
		void onBluetoothEnable(boolean pEnable);
		void onAvailableDeviceClicked(int pPosition);
		void onToggleScan();
		void onRequestPermissionComplete();
	}

	interface IBluetoothViewModel {
		int icon();
		String name();
		int typeBluetooth();
		Device<BluetoothDevice> getBluetoothDevice();
	}

	/**
	 * Each update callback carries a list of view models, while onPairFail carries the single
	 * device whose pairing failed.
	 */
	interface OnBluetoothDataListener {
		void onScan(boolean pScan);
		void onBluetoothPairUpdate(List<IBluetoothViewModel> pDeviceList);
		void onBluetoothAvailableUpdate(List<IBluetoothViewModel> pDeviceList);
		void onPairFail(IBluetoothViewModel pDeviceFail);
	}
}
