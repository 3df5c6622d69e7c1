/*
 * Shows the Bluetooth settings screen: an on/off switch, a list of paired devices and a list of
 * devices found by scanning. The activity acts as the view and forwards user actions to the
 * presenter built in initPresenter, which drives the data provider; results come back through the
 * IBluetoothSettingView methods. The adapter state decides the layout in updateStatus, which runs
 * from onCreate, from onResume and on each ACTION_STATE_CHANGED broadcast while the screen is
 * resumed. When the adapter reports on, the required Bluetooth type goes to the provider and the
 * presenter starts a scan if none is running.
 */
package com.wellero.vas.smartcardreader.page.bluetoothsetting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellero.vas.smartcardreader.R;
import com.wellero.vas.smartcardreader.component.BindItemDataAdapter;
import com.wellero.vas.smartcardreader.component.BindItemViewHolder;
import com.wellero.vas.smartcardreader.component.RecyclerViewAdapter;
import com.wellero.vas.smartcardreader.dialog.AppDialog;
import com.wellero.vas.smartcardreader.page.base.BaseContact;
import com.wellero.vas.smartcardreader.page.base.TitleActivity;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.injection.BluetoothDataProvider;

import java.util.List;

public class BluetoothSettingActivity extends TitleActivity
        implements BluetoothSettingContact.IBluetoothSettingView {
    /**
     * Action code for the right-hand toolbar text; onHandlerViewAction matches it to toggle
     * scanning instead of passing it to the base class.
     */
    private static final int ACTION_TOGGLE_SCAN = 0x178;
    /**
     * Intent extra keys written by the create methods and read back in onCreate.
     */
    private static String TITLE = "TITLE";
    private static String BLUETOOTH_TYPE = "BLUETOOTH_TYPE";
    /**
     * Bluetooth type asked for by the caller, read from the BLUETOOTH_TYPE extra; it is 0 when the
     * one-argument create was used. It is handed to the provider each time updateStatus finds the
     * adapter on.
     */
    private int require_scan_bt = 0;


    /**
     * Default device adapter; onCreate finishes the activity and returns early when it is null.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSettingContact.IBluetoothSettingPresenter mBluetoothSettingPresenter;
    private BluetoothSettingContact.IBluetoothDataProvider mBluetoothDataProvider;

    private SwitchCompat switchBluetooth;
    private TextView txtDescription;
    private LinearLayout layoutBluetoothPairList;
    private LinearLayout layoutBluetoothAvailableList;
    private TextView txtNoAvailable;
    private TextView mToggleScanView;
    private PairAdapter mPairAdapter;
    private MyAdapter mMyAdapter;
    private ProgressDialog mPairingDialog;
    private View scanProgress;
    private RecyclerView pairingBluetoothLayoutRecyclerview;
    private RecyclerView availableBluetoothLayoutRecyclerview;

    /**
     * Builds the launch intent with only a title, so require_scan_bt stays 0.
     */
    public static Intent create(Context context, @StringRes int title) {
        Intent intent = new Intent(context, BluetoothSettingActivity.class);
        intent.putExtra(TITLE, title);
        return intent;
    }

    /**
     * Also carries the Bluetooth type, which onCreate stores in require_scan_bt; BluetoothType
     * holds the values 1 and 2.
     */
    public static Intent create(Context context, @StringRes int title, int bluetooth_type) {
        Intent intent = new Intent(context, BluetoothSettingActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(BLUETOOTH_TYPE, bluetooth_type);
        return intent;
    }


    /**
     * Gives the adapter the new list and redraws every row at once.
     */
    private void showAvailableBluetoothList(List<BluetoothSettingContact.IBluetoothViewModel> list) {
        mMyAdapter.data(list);
        mMyAdapter.notifyDataSetChanged();
    }

    private void showPairBluetoothList(List<BluetoothSettingContact.IBluetoothViewModel> list) {
        mPairAdapter.data(list);
        mPairAdapter.notifyDataSetChanged();

    }

    /**
     * Wires the paired list and its click dialog, then refreshes the screen from the adapter
     * state. It runs from onCreate and again from each onResume, so the layout manager and click
     * listener are set again each time.
     */
    private void updateView() {
        pairingBluetoothLayoutRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        pairingBluetoothLayoutRecyclerview.setAdapter(mPairAdapter);
        mPairAdapter.setOnRecyclerElementClickListener(new RecyclerViewAdapter.OnRecyclerElementClickListener() {
            @Override
            public void onRecyclerElementClicked(final int pPosition) {
                // The clicked row's name is read from the provider's current paired list by
                // position, so this relies on that list matching the rows shown. In the listener,
                // the positive button only closes the dialog and the negative button unpairs the
                // device at that position.
                AppDialog.askNoTitle(BluetoothSettingActivity.this, getString(R.string.bluetooth_detail)
                        + "\n" + mBluetoothDataProvider.getPairedDeviceList().get(pPosition).name(), new String[]{"เลิกจับคู่","ตกลง"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                mBluetoothDataProvider.unPairBluetooth(pPosition);
                                break;
                        }
                    }
                });

            }
        });

        updateStatus();
    }

    /**
     * On each focus change, gained or lost, asks the system to close its dialogs, such as the
     * notification shade, by broadcasting ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        sendBroadcast(closeIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through TitleActivity's overridden setContentView, so this layout fills the body
        // under the toolbar; initView must follow, because the views it looks up live in this
        // layout.
        setContentView(R.layout.bluetooth_setting_layout);
        initView();

        // A missing title extra gives 0 here.
        int titleRes = getIntent().getIntExtra(TITLE, 0);
        require_scan_bt = getIntent().getIntExtra(BLUETOOTH_TYPE, 0);

        setToolbarTitle(titleRes);
        setToolbarLeftIcon(R.drawable.ic_card_reader_back, BaseContact.ACTION_BACK);
        // Kept so scan callbacks can switch its label and updateStatus can hide it while the
        // adapter is not on; it starts with the stop-scan label.
        mToggleScanView =  setToolbarRightText(R.string.bluetooth_stop_scan, ACTION_TOGGLE_SCAN);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the screen closes at once, and onCreate returns before the switch
        // listener or found-device list is wired.
        if (mBluetoothAdapter == null) {
            finish();
            return;
        }
        switchBluetooth.setOnCheckedChangeListener(mOnCheckedChangeListener);
        availableBluetoothLayoutRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // mMyAdapter and mPairAdapter are created in initPresenter, so they must already exist
        // when these lines run.
        availableBluetoothLayoutRecyclerview.setAdapter(mMyAdapter);
        mMyAdapter.setOnRecyclerElementClickListener(new RecyclerViewAdapter.OnRecyclerElementClickListener() {
            @Override
            public void onRecyclerElementClicked(int pPosition) {
                // Pairing with a found device is left to the presenter, which shows pairing
                // progress and asks the provider to bond the device at this position.
                mBluetoothSettingPresenter.onAvailableDeviceClicked(pPosition);
            }
        });

        updateView();
    }

    private void initView() {
        switchBluetooth = (SwitchCompat) findViewById(R.id.switch_bluetooth);
        availableBluetoothLayoutRecyclerview = (RecyclerView) findViewById(R.id.available_bluetooth_layout_recyclerview);
        txtDescription = (TextView) findViewById(R.id.txt_description);
        layoutBluetoothAvailableList = (LinearLayout) findViewById(R.id.layout_bluetooth_available_list);
        layoutBluetoothPairList = (LinearLayout) findViewById(R.id.layout_bluetooth_pair_list);
        txtNoAvailable = (TextView) findViewById(R.id.txt_no_available);
        scanProgress =  findViewById(R.id.scan_progress);
        pairingBluetoothLayoutRecyclerview = (RecyclerView) findViewById(R.id.pairing_bluetooth_layout_recyclerview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so state changes during a pause
        // are missed; the updateView call right after brings the screen up to the current state.
        registerReceiver(mBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        updateView();
    }

    @Override
    public void onPause() {
        unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void finish() {
        // The result is set to RESULT_OK, only if the provider exists, before the screen closes.
        if (mBluetoothDataProvider != null) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // The provider is created in initPresenter. It is released only if it exists.
        if (mBluetoothDataProvider != null) {
            mBluetoothDataProvider.release();
        }
        super.onDestroy();
    }

    /**
     * Runs when the switch is toggled; updateStatus detaches it around its own setChecked calls so
     * that only user input flips the adapter.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            toggleBluetooth();
        }
    };
    private void setSwitchClickEnable(boolean enable) {
        switchBluetooth.setClickable(enable);
    }

    private void setStatusBluetooth(boolean state) {
        switchBluetooth.setChecked(state);
    }

    /**
     * Acts on the adapter's current state, not on the switch position; turning off stops any scan
     * first. The adapter then moves through turning off and off, or turning on and on, and each
     * ACTION_STATE_CHANGED broadcast reruns updateStatus while the screen is resumed.
     */
    private void toggleBluetooth() {
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothDataProvider.stopScanDevice();
            mBluetoothAdapter.disable();
        } else {
            mBluetoothAdapter.enable();
        }
    }

    /**
     * Maps each adapter state to the screen. Off: switch usable and unchecked, both lists and the
     * scan toggle hidden, presenter told to stop scanning. Turning off or turning on: switch made
     * unclickable and scan toggle hidden. On: switch checked, found-device list shown, provider
     * given the required type, presenter told to scan. In the on state the paired list's
     * visibility is left to showPairedDevices.
     */
    private void updateStatus() {

        switch (mBluetoothAdapter.getState()) {
            case BluetoothAdapter.STATE_OFF:
                setSwitchClickEnable(true);
                mToggleScanView.setVisibility(View.GONE);
                txtDescription.setText(R.string.bluetooth_close_des);
                // Detaching the listener keeps this setChecked from reaching toggleBluetooth,
                // which would otherwise act on the adapter again.
                switchBluetooth.setOnCheckedChangeListener(null);
                setStatusBluetooth(false);
                switchBluetooth.setOnCheckedChangeListener(mOnCheckedChangeListener);
                layoutBluetoothPairList.setVisibility(View.GONE);
                layoutBluetoothAvailableList.setVisibility(View.GONE);
                mBluetoothSettingPresenter.onBluetoothEnable(false);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                mToggleScanView.setVisibility(View.GONE);
                setSwitchClickEnable(false);
                txtDescription.setText(R.string.bluetooth_closing_des);

                layoutBluetoothPairList.setVisibility(View.GONE);
                layoutBluetoothAvailableList.setVisibility(View.GONE);

                break;
            case BluetoothAdapter.STATE_ON:
                setSwitchClickEnable(true);
                mToggleScanView.setVisibility(View.VISIBLE);
                txtDescription.setText(R.string.bluetooth_open_des);
                switchBluetooth.setOnCheckedChangeListener(null);
                switchBluetooth.setChecked(true);
                switchBluetooth.setOnCheckedChangeListener(mOnCheckedChangeListener);
                layoutBluetoothAvailableList.setVisibility(View.VISIBLE);
                // Set before the presenter is told, so the provider already holds the type when
                // the presenter may start a scan.
                mBluetoothDataProvider.setRequireBluetooth(require_scan_bt);
                mBluetoothSettingPresenter.onBluetoothEnable(true);
                break;
            // The paired and found lists keep their current visibility here; only the off and
            // turning-off cases hide them.
            case BluetoothAdapter.STATE_TURNING_ON:
                mToggleScanView.setVisibility(View.GONE);
                setSwitchClickEnable(false);
                txtDescription.setText(R.string.bluetooth_opening_des);
                break;
        }
    }

    @Override
    protected BaseContact.IBasePresenter initPresenter() {
        mMyAdapter = new MyAdapter();
        mPairAdapter = new PairAdapter();
        if (mBluetoothDataProvider == null) {
            mBluetoothDataProvider = new BluetoothDataProvider(getContext());
        }
        BluetoothSettingPresenter presenter = new BluetoothSettingPresenter<>(this, mBluetoothDataProvider);
        mBluetoothSettingPresenter = presenter;
        return presenter;
    }

    @Override
    protected void onHandlerViewAction(int pAction) {
        switch (pAction) {
            case ACTION_TOGGLE_SCAN:
                mBluetoothSettingPresenter.onToggleScan();
                break;
            default:
                super.onHandlerViewAction(pAction);
                break;
        }
    }

    /**
     * An empty paired list hides its whole section instead of showing an empty list.
     */
    @Override
    public void showPairedDevices(List<BluetoothSettingContact.IBluetoothViewModel> deviceList) {
        showPairBluetoothList(deviceList);
        if (deviceList.size() == 0) {
            layoutBluetoothPairList.setVisibility(View.GONE);
        } else {
            layoutBluetoothPairList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For found devices the section stays visible, and a no-devices message shows when the list is
     * empty.
     */
    @Override
    public void showAvailableDevices(List<BluetoothSettingContact.IBluetoothViewModel> deviceList) {
        showAvailableBluetoothList(deviceList);
        if (deviceList.size() == 0) {
            txtNoAvailable.setVisibility(View.VISIBLE);
        } else {
            txtNoAvailable.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotoDeviceDetailPage(BluetoothSettingContact.IBluetoothViewModel deviceItem) {

    }

    /**
     * The dialog is kept so hideProgressPairing can close it when the presenter reports a pair
     * update or failure.
     */
    @Override
    public void showProgressPairing() {
        mPairingDialog = AppDialog.showProgressNoTitle(this, getString(R.string.bluetooth_pairing));
    }

    @Override
    public void hideProgressPairing() {
        if (mPairingDialog != null) {
            mPairingDialog.dismiss();
        }
    }

    @Override
    public void showPairError(BluetoothSettingContact.IBluetoothViewModel deviceItem) {
        Toast.makeText(this, getString(R.string.bluetooth_fail_pair) + " " + deviceItem.name(), Toast.LENGTH_SHORT).show();
    }

    /**
     * While scanning, the toggle offers stop; hideProgressScan switches it to start. Both follow
     * the provider's onScan callback through the presenter.
     */
    @Override
    public void showProgressScan() {
        mToggleScanView.setText(R.string.bluetooth_stop_scan);
        scanProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressScan() {
        mToggleScanView.setText(R.string.bluetooth_start_scan);
        scanProgress.setVisibility(View.GONE);
    }

    /**
     * Request code for the location permission; only answers carrying this code go to the
     * presenter.
     */
    private static final int REQUEST_PERMISSION_CODE = 0x244;
    @Override
    @TargetApi( value = 23 )
    public void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE :
                // The presenter is told whatever the user chose; it checks the permission again
                // before scanning, so a denial leaves scanning stopped.
                mBluetoothSettingPresenter.onRequestPermissionComplete();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Each ACTION_STATE_CHANGED broadcast reruns updateStatus, which reads the adapter's state
     * directly rather than the intent's extras.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateStatus();
        }
    };

    /**
     * Rows for devices found by scanning; MyViewHolder shows each model's icon and name.
     */
    class MyAdapter extends BindItemDataAdapter<MyViewHolder, BluetoothSettingContact.IBluetoothViewModel> {
        @Override
        protected MyViewHolder doCreateViewHolder(LayoutInflater pLayoutInflater, ViewGroup pParent, int pViewType) {
            View view = pLayoutInflater.inflate(R.layout.row_device_avaiable, pParent, false);
            return new MyViewHolder(view);
        }
    }

    class MyViewHolder extends BindItemViewHolder<BluetoothSettingContact.IBluetoothViewModel> {
        private final ImageView imgLayoutDevice;
        private final TextView txtDeviceReadName;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgLayoutDevice = (ImageView) itemView.findViewById(R.id.img_layout_device);
            txtDeviceReadName = (TextView) itemView.findViewById(R.id.txt_device_read_name);

        }

        @Override
        protected void onBindItem(BluetoothSettingContact.IBluetoothViewModel pBindItem) {
            imgLayoutDevice.setImageResource(pBindItem.icon());
            txtDeviceReadName.setText(pBindItem.name());

        }
    }

    /**
     * Rows for paired devices, using their own row layout; clicks on them are handled in
     * updateView.
     */
    class PairAdapter extends BindItemDataAdapter<PairViewHolder, BluetoothSettingContact.IBluetoothViewModel> {
        @Override
        protected PairViewHolder doCreateViewHolder(LayoutInflater pLayoutInflater, ViewGroup pParent, int pViewType) {
            View view = pLayoutInflater.inflate(R.layout.row_device_pair, pParent, false);
            return new PairViewHolder(view);
        }
    }
    class PairViewHolder extends BindItemViewHolder<BluetoothSettingContact.IBluetoothViewModel> {
        private final ImageView imgLayoutDevice;
        private final TextView txtDeviceReadName;

        public PairViewHolder(View itemView) {
            super(itemView);
            imgLayoutDevice = (ImageView) itemView.findViewById(R.id.img_layout_device);
            txtDeviceReadName = (TextView) itemView.findViewById(R.id.txt_device_read_name);

        }

        @Override
        protected void onBindItem(BluetoothSettingContact.IBluetoothViewModel pBindItem) {
            imgLayoutDevice.setImageResource(pBindItem.icon());
            txtDeviceReadName.setText(pBindItem.name());

        }
    }
}
