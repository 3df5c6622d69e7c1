/*
 * A settings screen that finds smart card readers attached over USB or paired over Bluetooth,
 * shows which one is in use, and keeps the chosen Bluetooth address in preferences through
 * StorageUtility. manageThaiID is the one refresh path. It rescans USB, rebuilds both lists,
 * settles which Bluetooth device is selected and updates the status texts. It runs on each resume,
 * on USB attach or detach broadcasts, on an OK result from the Bluetooth settings screen and after
 * a pick in the choice dialog. The fields bluetooth_devices, device_usb_set and
 * device_bluetooth_set are rewritten by every refresh and then read by the row builders, the
 * dialog and selectItem.
 */
package com.wellero.vas.smartcardreader.page.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevia.elnetor.Connection.BLEdevice;
import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.wellero.vas.smartcardreader.R;
import com.wellero.vas.smartcardreader.data.ReadCardKey;
import com.wellero.vas.smartcardreader.dialog.SelectionListener;
import com.wellero.vas.smartcardreader.dialog.SingleChoiceDialogFragment;
import com.wellero.vas.smartcardreader.page.base.BaseActivity;
import com.wellero.vas.smartcardreader.page.base.BaseContact;
import com.wellero.vas.smartcardreader.page.base.BasePresenter;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothSettingActivity;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothSettingContact;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothType;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.injection.BluetoothViewModel;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.utils.StorageUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartCardSettingActivity extends BaseActivity implements SelectionListener {
    /**
     * Request code for the Bluetooth settings screen; onActivityResult reacts to RESULT_OK without
     * checking this code.
     */
    private static int setting_bluetooth_request_code = 0x1;
    /**
     * Paired devices from the latest refresh, BLE ones first and classic ones after; the dialog
     * lists names in this order, so selectItem's index only maps back correctly while this list is
     * unchanged.
     */
    private ArrayList<BluetoothSettingContact.IBluetoothViewModel> bluetooth_devices = new ArrayList<>();
    private LayoutInflater mInflater;
    private TextView txtDescription;
    private TextView txtStatus;
    private TextView txtStatusBluetooth;
    /**
     * Device name of the USB smart card reader found by the latest scan, or null when none was
     * found.
     */
    private String device_usb_set;
    /**
     * Address of the selected Bluetooth reader, or null; drawListBluetooth clears it again when a
     * USB reader is present.
     */
    private String device_bluetooth_set;
    private LinearLayout layoutUsbList;
    private LinearLayout layoutBluetoothPairList;
    private RelativeLayout layoutBt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_read_thaicard);

        // Must follow setContentView, because the lookups need the inflated layout.
        initView();

        // The first list build happens in onResume, after onCreate, so the inflater is ready
        // before any row is made.
        mInflater = getLayoutInflater();

        prepareUI();
        // Plugging in or removing a USB device while this screen is open triggers a full refresh
        // through mUsbReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(mUsbReceiver, filter);
    }

    private void initView() {
        layoutBt = findViewById(R.id.layout_bt);
        layoutUsbList = findViewById(R.id.layout_usb_list);
        layoutBluetoothPairList = findViewById(R.id.layout_bluetooth_pair_list);
        txtStatusBluetooth = findViewById(R.id.txt_status_bluetooth);
        txtDescription = findViewById(R.id.txt_description);
        txtStatus = findViewById(R.id.txt_status);
    }

    @Override
    protected BaseContact.IBasePresenter initPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made elsewhere, such as Bluetooth being
        // switched on or a new pairing.
        manageThaiID();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mUsbReceiver);

        super.onDestroy();
    }

    private void prepareUI() {
        layoutBt.setOnClickListener(view -> {
            Intent intent = BluetoothSettingActivity.create(SmartCardSettingActivity.this, R.string.card_reader_settings_title);
            // When that screen returns RESULT_OK, onActivityResult runs a refresh.
            startActivityForResult(intent, setting_bluetooth_request_code);
        });

        findViewById(R.id.statusBackButton).setOnClickListener(view -> finish());
    }

    private boolean isConnectBluetooth() {
        BluetoothAdapter mAdapter;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only checks that the phone has an adapter and that it is switched on; it says nothing
        // about whether a reader is connected.
        return mAdapter != null && mAdapter.isEnabled();
    }

    private void manageThaiID() {
        // Resetting all shared state first keeps values from the previous pass out of this one.
        bluetooth_devices.clear();
        device_usb_set = null;
        device_bluetooth_set = null;
        UsbDevice usbDevice = null;
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

        // 0x0B is the USB smart card (CCID) interface class
        for (UsbDevice mUsbDevice : deviceList.values()) {
            // Only the first interface of each device is checked; if several devices match, the
            // one visited last wins, and HashMap iteration order is not defined.
            if (mUsbDevice.getInterface(0).getInterfaceClass() == 0x0B) {
                device_usb_set = mUsbDevice.getDeviceName();
                usbDevice = mUsbDevice;
            }
        }

        // Both containers are emptied so repeated refreshes do not stack rows.
        layoutUsbList.removeAllViews();
        layoutBluetoothPairList.removeAllViews();
        if (device_usb_set != null) {

            View itemUSB = getItemUSB(usbDevice);

            layoutUsbList.addView(itemUSB);
        } else {
            View itemUSB = getNoDevice(getResources().getString(R.string.no_thai_card_reader));
            device_usb_set = null;
            layoutUsbList.addView(itemUSB);
        }

        // With Bluetooth off, the Bluetooth list stays empty with no placeholder row, and no
        // Bluetooth device counts as selected.
        if (isConnectBluetooth()) {
            txtStatusBluetooth.setText("เปิด");

            // BLE devices are added before classic ones, which fixes the indexes used by the
            // dialog and selectItem.
            bluetooth_devices.addAll(serviceBoxPairedDeviceList());
            bluetooth_devices.addAll(FTPairedDeviceList());
            Log.d("PACPRE", "bluetooth_devices_FT =" + bluetooth_devices.size());
            drawListBluetooth(bluetooth_devices);
        } else {
            txtStatusBluetooth.setText("ปิด");
            device_bluetooth_set = null;
        }

        Log.d("PACPRE", "device check " + device_usb_set + "bt =" + device_bluetooth_set);

        // Shows "available" if either a USB reader was found or a Bluetooth device ended up
        // selected; for example, no USB reader and one paired reader gives "available".
        if (device_usb_set == null && device_bluetooth_set == null) {
            txtDescription.setText(getString(R.string.device_not_found_setting));
            txtStatus.setTextColor(getResources().getColor(R.color.gray_txt));
            txtStatus.setText(getResources().getString(R.string.unavailble));
        } else {
            txtDescription.setText(getResources().getString(R.string.device_support));
            txtStatus.setTextColor(getResources().getColor(R.color.green_txt));
            txtStatus.setText(getResources().getString(R.string.availble));
        }

    }

    /**
     * Chooses the selected Bluetooth device and draws its row. One paired device is selected and
     * saved automatically. No devices removes the saved choice. With several, the saved address is
     * kept if it matches one of them, otherwise the first is saved; for example, paired A and B
     * with C saved results in A being saved and selected.
     */
    private void drawListBluetooth(ArrayList<BluetoothSettingContact.IBluetoothViewModel> bluetooth_devices) {
        if (bluetooth_devices.size() == 1) {
            Log.d("PACPRE", "bluetooth_devices =" + bluetooth_devices.get(0).name());
            StorageUtility.UpdatePreference(this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME, bluetooth_devices.get(0).getBluetoothDevice().address);
            device_bluetooth_set = bluetooth_devices.get(0).getBluetoothDevice().address;
        } else if (bluetooth_devices.size() == 0) {
            StorageUtility.removePreference(this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME);
        } else {

            // The saved address is read only when there is a real choice between devices.
            device_bluetooth_set = StorageUtility.loadPreference(this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME);

            boolean matched = false;
            for (BluetoothSettingContact.IBluetoothViewModel device : bluetooth_devices) {
                if (device.getBluetoothDevice().address.equals(device_bluetooth_set)) {
                    matched = true;
                }
            }
            if (!matched && bluetooth_devices.size() > 0) {
                StorageUtility.UpdatePreference(this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME, bluetooth_devices.get(0).getBluetoothDevice().address);
                device_bluetooth_set = bluetooth_devices.get(0).getBluetoothDevice().address;
            }
        }
        layoutBluetoothPairList.removeAllViews();

        // Only the selected device gets a row. A saved address that matches no paired device
        // has already been replaced by the first device above.
        for (int i = 0; i < bluetooth_devices.size(); i++) {
            if (device_bluetooth_set != null && device_bluetooth_set.equals(bluetooth_devices.get(i).getBluetoothDevice().address)) {
                // When a USB reader is also present, the selection is cleared just before the row
                // is built. getItemBluetooth then draws it grey with no click handler, so the
                // dialog cannot be opened. The saved preference is left as it is.
                if (device_usb_set != null) {
                    device_bluetooth_set = null;
                }
                View itemBluetooth = getItemBluetooth(bluetooth_devices.get(i).getBluetoothDevice());
                layoutBluetoothPairList.addView(itemBluetooth);
            }

        }
        // Placeholder row only when nothing is paired; when devices exist but none is selected,
        // the list stays empty.
        if (bluetooth_devices.size() == 0) {
            View itemBluetooth = getNoDevice(getResources().getString(R.string.no_thai_card_reader));
            layoutBluetoothPairList.addView(itemBluetooth);
        }
    }

    /**
     * Wraps the paired BLE devices reported by BaseEquipment in view models; a null list gives an
     * empty result.
     */
    private List<BluetoothSettingContact.IBluetoothViewModel> serviceBoxPairedDeviceList() {
        ArrayList<BLEdevice> pairedDeviceList;
        pairedDeviceList = BaseEquipment.getInstance(this).getPariedBluetoothLEs();
        ArrayList<BluetoothSettingContact.IBluetoothViewModel> bluetoothViewModels = new ArrayList<>();

        if (pairedDeviceList != null) {
            for (int i = 0; i < pairedDeviceList.size(); i++) {
                BluetoothSettingContact.IBluetoothViewModel viewModel = new BluetoothViewModel()
                        .name(pairedDeviceList.get(i).name)
                        .icon(R.drawable.ic_bluetooth_servicebox)
                        .typeBluetooth(BluetoothType.BLUETOOTH_4_BLE)
                        .setBLeDevice(pairedDeviceList.get(i));
                bluetoothViewModels.add(viewModel);
            }

        }
        return bluetoothViewModels;
    }

    /**
     * Same as serviceBoxPairedDeviceList, but for classic Bluetooth devices, with their own icon
     * and type.
     */
    private List<BluetoothSettingContact.IBluetoothViewModel> FTPairedDeviceList() {
        ArrayList<BLEdevice> pairedDeviceList;
        pairedDeviceList = BaseEquipment.getInstance(this).getPariedBluetoothClassic();
        ArrayList<BluetoothSettingContact.IBluetoothViewModel> bluetoothViewModels = new ArrayList<>();

        if (pairedDeviceList != null) {
            for (int i = 0; i < pairedDeviceList.size(); i++) {
                BluetoothSettingContact.IBluetoothViewModel viewModel = new BluetoothViewModel()
                        .name(pairedDeviceList.get(i).name)
                        .icon(R.drawable.ic_bluetooth_ft)
                        .typeBluetooth(BluetoothType.BLUETOOTH_CLASSIC)
                        .setBLeDevice(pairedDeviceList.get(i));
                bluetoothViewModels.add(viewModel);

            }
        }
        return bluetoothViewModels;
    }


    /**
     * Reads device_bluetooth_set at build time: the row is green and opens the choice dialog only
     * while a selection is set and matches this address.
     */
    private View getItemBluetooth(BLEdevice ble_devices) {
        View rowView = mInflater.inflate(R.layout.row_device_read_thaicard_spinner, null);
        ((TextView) rowView.findViewById(R.id.txt_device_read_name)).setText(ble_devices.name);
        ((TextView) rowView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.gray_txt));

        if (device_bluetooth_set != null) {
            // The text is green only when this device is the selected one.
            if (ble_devices.address.equals(device_bluetooth_set)) {
                ((TextView) rowView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.green_txt));
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectBlutooth();
                }
            });
        } else {
            // Without a selection, the row cannot be tapped.
            rowView.setOnClickListener(null);
        }


        return rowView;
    }

    private View getItemUSB(UsbDevice devices) {
        // Clicking the row saves the device name under SELECT_USB_NAME, but the screen is not
        // refreshed afterwards.
        View rowView = mInflater.inflate(R.layout.row_device_read_thaicard, null);
        ((TextView) rowView.findViewById(R.id.txt_device_read_name)).setText(devices.getDeviceName());
        ((TextView) rowView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.gray_txt));
        // Called only with the device just found by manageThaiID, so this holds for that row and
        // its text is green.
        if (device_usb_set != null && devices.getDeviceName().equals(device_usb_set)) {
            ((TextView) rowView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.green_txt));
        }
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageUtility.UpdatePreference(SmartCardSettingActivity.this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_USB_NAME, devices.getDeviceName());
            }
        });
        return rowView;
    }

    /**
     * A grey text row with no click handler, used when a list has nothing to show.
     */
    private View getNoDevice(String message) {
        View rowView = mInflater.inflate(R.layout.row_device_read_thaicard, null);
        ((TextView) rowView.findViewById(R.id.txt_device_read_name)).setText(message);
        ((TextView) rowView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.gray_txt));
        return rowView;
    }

    private void showSelectBlutooth() {
        SingleChoiceDialogFragment singleChoiceDialogFragment = new SingleChoiceDialogFragment();
        singleChoiceDialogFragment.setSelectListener(this);
        ArrayList<String> blu_name = new ArrayList<>();
        // Stays empty when no listed device has the selected address, so the dialog opens with
        // nothing preselected.
        String select_blu_name = "";
        for (int i = 0; i < bluetooth_devices.size(); i++) {
            blu_name.add(bluetooth_devices.get(i).name());

            // The device's name is matched by address, not by name, so two devices with the same
            // name do not confuse which one is preselected.
            if (!TextUtils.isEmpty(device_bluetooth_set) && device_bluetooth_set.equals(bluetooth_devices.get(i).getBluetoothDevice().address)) {
                select_blu_name = bluetooth_devices.get(i).name();
            }

        }
        Bundle args = new Bundle();
        args.putSerializable("items", blu_name);
        args.putString("item_selected", select_blu_name);
        singleChoiceDialogFragment.setArguments(args);

        singleChoiceDialogFragment.show(getSupportFragmentManager(), "Dialog");
    }


    /**
     * Attach and detach both lead to the same full refresh, because the whole screen is rebuilt
     * from a fresh scan either way.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("PACPRE", "device check action =" + action);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {

                manageThaiID();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Log.d("PACPRE", "device check = ACTION_USB_DEVICE_DETACHED");
                manageThaiID();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the Bluetooth settings screen leaves the lists as they were until the next
        // resume.
        if (resultCode == RESULT_OK) {
            manageThaiID();
        }
    }

    @Override
    public void selectItem(int item) {
        // item indexes bluetooth_devices as it was when the dialog was built. The refresh that
        // follows reads this saved address back, so the picked device stays selected when several
        // are paired.
        StorageUtility.UpdatePreference(this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME, bluetooth_devices.get(item).getBluetoothDevice().address);
        manageThaiID();
    }


}
