/*
 * Shows a settings screen with the available card readers: a USB reader found through the system
 * USB service and paired Bluetooth readers listed by the SmartCardReader library. manageThaiID
 * rebuilds everything from scratch. It resets the shared fields bluetooth_devices, device_usb_set
 * and device_bluetooth_set, draws the USB row, draws the Bluetooth row through drawListBluetooth,
 * then sets the status text. It runs on resume, on USB attach and detach broadcasts, after the
 * Bluetooth settings screen returns RESULT_OK, and after a pick in the chooser dialog. The
 * Bluetooth choice is kept both in preferences under SELECT_BT_NAME and as the library manager's
 * selected device.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.setting;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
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

import com.wellero.vas.smartcardreader.data.ReadCardKey;
import com.wellero.vas.smartcardreader.dialog.SelectionListener;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog.SingleChoiceDialogFragment;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base.BaseActivity;
import com.wellero.vas.smartcardreader.page.base.BaseContact;
import com.wellero.vas.smartcardreader.page.base.BasePresenter;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.BluetoothSettingActivity;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.BluetoothSettingContact;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothType;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.injection.BluetoothViewModel;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.utils.StorageUtility;
import com.wellero.vassmartcardreader.BluetoothDeviceManager;
import com.wellero.vassmartcardreader.Device;
import com.wellero.vassmartcardreader.R;
import com.wellero.vassmartcardreader.SmartCardReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Receives the chooser dialog's pick through selectItem, whose position indexes bluetooth_devices.
 */
public class SmartCardSettingActivity extends BaseActivity implements SelectionListener {

    private RelativeLayout layoutBt;
    private LinearLayout layoutUsbList;
    private LinearLayout layoutBluetoothPairList;
    private TextView txtStatusBluetooth;
    private TextView txtDescription;
    private TextView txtStatus;
    /**
     * After drawListBluetooth runs, this is also null whenever a USB reader is present, so USB
     * takes priority over Bluetooth.
     */
    private String device_bluetooth_set; // mac address of the selected bluetooth reader
    private String device_usb_set; // device name of the attached usb reader
    /**
     * Passed to startActivityForResult for the Bluetooth settings screen; onActivityResult never
     * checks it, only the result code.
     */
    private static int setting_bluetooth_request_code = 1;
    /**
     * Set in onCreate before the USB receiver is registered, because every refresh path inflates
     * rows with it.
     */
    private LayoutInflater mInflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_read_thaicard);
        initView();
        mInflater = getLayoutInflater();
        prepareUI();

        // Registered only after the views and inflater exist, because each broadcast redraws them;
        // onDestroy unregisters it.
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

    /**
     * Rescans on every resume, so readers plugged in, paired or switched on while the screen was
     * hidden show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        manageThaiID();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, removing the receiver before the activity is
        // torn down.
        unregisterReceiver(mUsbReceiver);
        super.onDestroy();
    }

    /**
     * Both listeners are set once from onCreate; the back button only closes the screen.
     */
    private void prepareUI() {
        layoutBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Bluetooth settings screen; returning with RESULT_OK triggers a rescan
                // in onActivityResult.
                Intent intent = BluetoothSettingActivity.create(SmartCardSettingActivity.this, R.string.card_reader_settings_title);
                startActivityForResult(intent, setting_bluetooth_request_code);
            }
        });

        findViewById(R.id.statusBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A null default adapter means the device has no Bluetooth, which is treated the same as
     * Bluetooth being switched off.
     */
    private boolean isConnectBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * manage thai id card USB  and Bluetooth
     */
    private void manageThaiID() {
        // Resetting state first makes each call a full rebuild; without the clear, repeated calls
        // would append duplicate entries to bluetooth_devices.
        bluetooth_devices.clear();
        device_usb_set = null;
        device_bluetooth_set = null;
        UsbDevice usbDevice = null;
        UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList_usb = mUsbManager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList_usb.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice usbDevice_contact = iterator.next();
            // A device counts as a reader when its first interface has the smart card class; if
            // several match, the last one the map iteration yields wins.
            if (usbDevice_contact.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_CSCID) {
                device_usb_set = usbDevice_contact.getDeviceName(); // select device usb
                usbDevice = usbDevice_contact;
            }
        }

        layoutUsbList.removeAllViews();
        layoutBluetoothPairList.removeAllViews();
        // Exactly one USB row is drawn: either the reader, shown green by getItemUSB because its
        // name equals device_usb_set, or a gray placeholder.
        if (device_usb_set != null) {
            View view_usb = getItemUSB(usbDevice);
            layoutUsbList.addView(view_usb);
        }
        else {
            String product_name = getResources().getString(R.string.no_thai_card_reader);
            device_usb_set = null;
            View view_usb = getNoDevice(product_name);
            layoutUsbList.addView(view_usb);
        }

        //check connect bluetooth
        if (isConnectBluetooth()) {
            // With the adapter off, the Bluetooth list stays empty with no placeholder row, and
            // bluetooth_devices stays empty, so there is no row to open the chooser from.
            txtStatusBluetooth.setText("เปิด");
            bluetooth_devices.addAll(FTPairedDeviceList());
            Log.d("PACPRE", "bluetooth_devices_FT =" + bluetooth_devices.size());
            drawListBluetooth(bluetooth_devices);
        }
        else {
            txtStatusBluetooth.setText("ปิด");
            device_bluetooth_set = null;
        }
        //end bluetooth

        Log.d("PACPRE", "device check " + device_usb_set + "bt =" + device_bluetooth_set);
        // The status is available when either reader is set. With a USB reader attached,
        // drawListBluetooth has already cleared device_bluetooth_set, so the USB reader alone
        // decides the status.
        if (device_usb_set == null && device_bluetooth_set == null) {
            txtDescription.setText(getString(R.string.device_not_found_setting));
            txtStatus.setTextColor(getResources().getColor(R.color.gray_txt));
            txtStatus.setText(getResources().getString(R.string.unavailble));
        }
        else {
            txtDescription.setText(getResources().getString(R.string.device_support));
            txtStatus.setTextColor(getResources().getColor(R.color.green_txt));
            txtStatus.setText(getResources().getString(R.string.availble));
        }
    }

    /**
     * Picks the Bluetooth reader in use, saves it to preferences and the library manager, then
     * draws only that reader's row. Example: with readers A and B and saved address B, B stays
     * selected; with saved address C, A is chosen and saved.
     */
    private void drawListBluetooth(ArrayList<BluetoothSettingContact.IBluetoothViewModel> blueTooth_arr) {
        BluetoothDeviceManager<Device<BluetoothDevice>> bluetoothManager = SmartCardReader.Companion.getInstance().getBluetoothDeviceManager();
        // default device bt
        if (blueTooth_arr.size() == 1) {
            Log.d("PACPRE", "bluetooth_devices =" + (blueTooth_arr.get(0).name()));
            BluetoothDevice ble_device = blueTooth_arr.get(0).getBluetoothDevice().getDevice();
            StorageUtility.UpdatePreference(SmartCardSettingActivity.this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME, ble_device.getAddress());
            bluetoothManager.setSelectedDevice(blueTooth_arr.get(0).getBluetoothDevice());
            device_bluetooth_set = ble_device.getAddress();
        }
        else if (blueTooth_arr.size() == 0) {
            StorageUtility.removePreference(SmartCardSettingActivity.this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME);
            bluetoothManager.removeSelectedDevice();
        }
        else {
            // With several readers, the saved address is used. If it matches no current reader, or
            // nothing is saved, the first reader is chosen.
            device_bluetooth_set = StorageUtility.loadPreference(SmartCardSettingActivity.this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME);
            // When the saved address does match a reader, only device_bluetooth_set is set in this
            // branch; the manager's selection is left as it was.
            boolean savedFound = false;
            for (int i = 0; i < blueTooth_arr.size(); i++) {
                if (device_bluetooth_set != null && device_bluetooth_set.equals(blueTooth_arr.get(i).getBluetoothDevice().getDevice().getAddress())) {
                    savedFound = true;
                }
            }
            if (!savedFound) {
                device_bluetooth_set = null;
            }
            // The first reader in the library's order becomes the default and is written to both
            // preferences and the manager.
            if (device_bluetooth_set == null && blueTooth_arr.size() > 0) {
                StorageUtility.UpdatePreference(SmartCardSettingActivity.this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME, blueTooth_arr.get(0).getBluetoothDevice().getDevice().getAddress());
                bluetoothManager.setSelectedDevice( blueTooth_arr.get(0).getBluetoothDevice());
                device_bluetooth_set = blueTooth_arr.get(0).getBluetoothDevice().getDevice().getAddress();
            }
        }
        //end default
        //dropdown list bluetooth

        layoutBluetoothPairList.removeAllViews();
        // Only the row whose address matches the selection is added. With A and B paired and B
        // selected, the list shows B alone, and the chooser dialog offers the rest.
        for (int i = 0; i < blueTooth_arr.size(); i++) {
                if (device_bluetooth_set != null && device_bluetooth_set.equals(blueTooth_arr.get(i).getBluetoothDevice().getDevice().getAddress())) {
                    // Clearing the selection before getItemBluetooth runs makes that row gray with
                    // no click listener, so the Bluetooth choice cannot be changed while a USB
                    // reader is attached.
                    if (device_usb_set != null) {
                        device_bluetooth_set = null; // set priority
                    }
                    View view = getItemBluetooth(blueTooth_arr.get(i).getBluetoothDevice());
                    layoutBluetoothPairList.addView(view);
                }
        }
        // Adds a placeholder so the Bluetooth section is not blank when Bluetooth is on but the
        // library lists no readers.
        if (blueTooth_arr.size() == 0) {
            View view = getNoDevice(getResources().getString(R.string.no_thai_card_reader));
            layoutBluetoothPairList.addView(view);
        }
        //end drop down list
    }

    /**
     * Wraps each device from the library's manager in a view model that carries its name, an icon,
     * the classic type and the library Device itself, which later code reads back through
     * getBluetoothDevice. A null list from the manager yields an empty list.
     */
    private List<BluetoothSettingContact.IBluetoothViewModel> FTPairedDeviceList() {
        List<Device<BluetoothDevice>> deviceList = SmartCardReader.Companion.getInstance().getBluetoothDeviceManager().getDeviceList();
        ArrayList<BluetoothSettingContact.IBluetoothViewModel> bluetoothPairedDevices = new ArrayList<>();
        if (deviceList != null) {
            for (Device<BluetoothDevice> device : deviceList) {
                BluetoothSettingContact.IBluetoothViewModel newDevice = BluetoothViewModel.obtain(device.getDevice())
                        .name(device.getName())
                        .icon(R.drawable.ic_bluetooth_ft)
                        .typeBluetooth(BluetoothType.BLUETOOTH_CLASSIC)
                        .setBLeDevice(device);
                bluetoothPairedDevices.add(newDevice);
            }
        }
        return bluetoothPairedDevices;
    }

    /**
     * The row shows the name from the platform BluetoothDevice, not the view model name that the
     * chooser lists.
     */
    private View getItemBluetooth(Device<BluetoothDevice> device) {
        BluetoothDevice blueDevice = device.getDevice();
        View itemView = mInflater.inflate(R.layout.row_device_read_thaicard_spinner, null);
        TextView txtDevice = itemView.findViewById(R.id.txt_device_read_name);
        txtDevice.setText(blueDevice.getName());
        ((TextView) itemView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.gray_txt));
        // A null selection here means USB took priority, so the row stays gray and is not
        // clickable.
        if (device_bluetooth_set != null) {
            if (blueDevice.getAddress().equals(device_bluetooth_set)) // row select
                ((TextView) itemView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.green_txt));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSelectBlutooth();
                }
            });
        }
        else {
            itemView.setOnClickListener(null);
        }

        return itemView;
    }

    /**
     * A click only stores the device name under SELECT_USB_NAME; the screen is not redrawn and
     * nothing here reads that value back.
     */
    private View getItemUSB(final UsbDevice usbDevice) {
        View itemView = mInflater.inflate(R.layout.row_device_read_thaicard, null);
        TextView txtDevice = itemView.findViewById(R.id.txt_device_read_name);
        txtDevice.setText(usbDevice.getDeviceName());
        ((TextView) itemView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.gray_txt));
        if (device_usb_set != null && usbDevice.getDeviceName().equals(device_usb_set)) // row select
            ((TextView) itemView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.green_txt));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageUtility.UpdatePreference(SmartCardSettingActivity.this, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_USB_NAME, usbDevice.getDeviceName());
            }
        });
        return itemView;
    }

    /**
     * Builds the gray, non-clickable row used both as the USB placeholder and as the empty
     * Bluetooth placeholder.
     */
    private View getNoDevice(String name) {
        View itemView = mInflater.inflate(R.layout.row_device_read_thaicard, null);
        TextView txtDevice = itemView.findViewById(R.id.txt_device_read_name);
        txtDevice.setText(name);
        ((TextView) itemView.findViewById(R.id.txt_device_read_name)).setTextColor(getResources().getColor(R.color.gray_txt));
        return itemView;
    }

    /**
     * Opens the single-choice dialog listing every reader in bluetooth_devices order; the dialog
     * reports the chosen index to selectItem.
     */
    private void showSelectBlutooth() {
        // Create and show the dialog.
        SingleChoiceDialogFragment newFragment = new SingleChoiceDialogFragment();
        newFragment.setSelectListener(this); // register call back  selection
        //set device name on dialog fragment
        ArrayList<String> arrayList = new ArrayList<>();
        String selected_bt_device = "";

        Device<BluetoothDevice> selectedDevice = null;
        // Names are added in list order, so a dialog position maps directly to bluetooth_devices.
        // The current pick is matched by address, and the preselected name stays empty when
        // nothing matches.
        for (int i = 0; i < bluetooth_devices.size(); i++) {
            arrayList.add(bluetooth_devices.get(i).name());
            if (!TextUtils.isEmpty(device_bluetooth_set) && device_bluetooth_set.equals(bluetooth_devices.get(i).getBluetoothDevice().getDevice().getAddress())) {
                selectedDevice = bluetooth_devices.get(i).getBluetoothDevice();
                selected_bt_device = bluetooth_devices.get(i).name();
            }
        }

        BluetoothDeviceManager<Device<BluetoothDevice>> bluetoothManager = SmartCardReader.Companion.getInstance().getBluetoothDeviceManager();
        // Syncs the manager with the current selection before the dialog opens, clearing it if the
        // saved address is not among the listed readers.
        if (selectedDevice != null) {
            bluetoothManager.setSelectedDevice(selectedDevice);
        }
        else {
            bluetoothManager.removeSelectedDevice();
        }
        // The dialog receives the name list under "items" and the current pick under
        // "item_selected".
        Bundle args = new Bundle();
        args.putSerializable("items", arrayList);
        args.putString("item_selected", selected_bt_device);
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "Dialog");
    }


    /**
     * Filled only by manageThaiID and read by index in showSelectBlutooth and selectItem, so
     * positions stay valid only until the next rebuild.
     */
    private ArrayList<BluetoothSettingContact.IBluetoothViewModel> bluetooth_devices = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a rescan, whatever the request code; a cancelled return leaves
        // the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            manageThaiID();
        }
    }

    @Override
    public void selectItem(int position) {
        // Saves the picked reader and makes it the manager's selection, then rebuilds. With
        // several readers, the multi-reader branch of drawListBluetooth then finds the saved
        // address and shows that reader.
        StorageUtility.UpdatePreference(SmartCardSettingActivity.this, ReadCardKey.SHARE_SERVICE,
                ReadCardKey.SELECT_BT_NAME, bluetooth_devices.get(position).getBluetoothDevice().getDevice().getAddress());

        SmartCardReader.Companion.getInstance().getBluetoothDeviceManager().setSelectedDevice(bluetooth_devices.get(position).getBluetoothDevice());
        manageThaiID();
    }

    /**
     * Attach and detach both rescan everything, since manageThaiID reads the USB state from the
     * current device list rather than from the broadcast.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("PACPRE", "device check action =" + action);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                manageThaiID();
            }
            else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Log.d("PACPRE", "device check = ACTION_USB_DEVICE_DETACHED");
                manageThaiID();
            }
        }
    };
}
