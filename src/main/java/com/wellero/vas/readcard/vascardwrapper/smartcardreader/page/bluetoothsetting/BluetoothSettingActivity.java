/*
 * Shows a screen that switches the Bluetooth adapter on and off, lists paired and discovered
 * devices, and lets the user pair or unpair them. The activity reads the adapter's state at
 * create, at each resume and on each ACTION_STATE_CHANGED broadcast. updateStatus maps that state
 * onto the switch, the description, the toolbar scan toggle and the list sections, then tells the
 * presenter whether Bluetooth is on. initPresenter builds both list adapters, the data provider
 * and the presenter. The presenter drives scanning and pairing through the provider and calls back
 * into this view to refresh lists, progress and errors. The state receiver lives between onResume
 * and onPause, and the provider is released in onDestroy.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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

import com.wellero.vas.readcard.vascardwrapper.smartcardreader.component.BindItemDataAdapter;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.component.BindItemViewHolder;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.component.RecyclerViewAdapter;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog.AppDialog;
import com.wellero.vas.smartcardreader.page.base.BaseContact;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base.TitleActivity;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.injection.BluetoothDataProvider;
import com.wellero.vassmartcardreader.R;

import java.util.List;

public class BluetoothSettingActivity extends TitleActivity implements BluetoothSettingContact.IBluetoothSettingView {
    /**
     * Value of the BLUETOOTH_TYPE extra, 0 when absent; it is handed to the provider each time the
     * adapter is seen in STATE_ON, before scanning may start.
     */
    private int require_scan_bt = 0;

    /**
     * Request code that onRequestPermissionsResult matches to tell this screen's location request
     * apart from any other.
     */
    private static final int REQUEST_PERMISSION_CODE = 580;
    /**
     * Action id given to the toolbar's right text; onHandlerViewAction routes it to the
     * presenter's scan toggle.
     */
    private static final int ACTION_TOGGLE_SCAN = 376;
    private TextView mToggleScanView;
    /**
     * Intent extra keys shared by the create methods and onCreate.
     */
    private static String TITLE = "TITLE";
    private static String BLUETOOTH_TYPE = "BLUETOOTH_TYPE";
    private SwitchCompat switchBluetooth;
    private RecyclerView availableBluetoothLayoutRecyclerview;
    private TextView txtDescription;
    private LinearLayout layoutBluetoothAvailableList;
    private LinearLayout layoutBluetoothPairList;
    private MyAdapter mMyAdapter;
    private PairAdapter mPairAdapter;
    private BluetoothAdapter mBluetoothAdapter;
    private RecyclerView pairingBluetoothLayoutRecyclerview;
    private TextView txtNoAvailable;
    private View scanProgress;
    private ProgressDialog mPairingDialog;

    /**
     * The checked value is ignored: toggleBluetooth decides from the adapter's live state, which
     * is why updateStatus detaches this listener while it sets the switch from code.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton pCompoundButton, boolean pB) {
            toggleBluetooth();
        }
    };

    private BluetoothSettingContact.IBluetoothDataProvider mBluetoothDataProvider;
    private BluetoothSettingContact.IBluetoothSettingPresenter mBluetoothSettingPresenter;

    public BluetoothSettingActivity() {
    }

    /**
     * Builds the launch intent without BLUETOOTH_TYPE, so onCreate reads require_scan_bt as 0.
     */
    public static Intent create(Context pContext, @StringRes int pTitleRes) {
        Intent intent = new Intent(pContext, BluetoothSettingActivity.class);
        intent.putExtra(TITLE, pTitleRes);
        return intent;
    }

    /**
     * Same as the other create, but also passes the value that onCreate stores in require_scan_bt.
     */
    public static Intent create(Context pContext, @StringRes int pTitleRes, int require_scan_bt) {
        Intent intent = new Intent(pContext, BluetoothSettingActivity.class);
        intent.putExtra(TITLE, pTitleRes);
        intent.putExtra(BLUETOOTH_TYPE,require_scan_bt);
        return intent;
    }

    /**
     * Replaces the rows of the discovered-device list and redraws the whole list.
     */
    private void showAvailableBluetoothList(List<BluetoothSettingContact.IBluetoothViewModel> pIBluetoothViewModels) {
        mMyAdapter.data(pIBluetoothViewModels);
        mMyAdapter.notifyDataSetChanged();
    }

    private void showPairBluetoothList(List<BluetoothSettingContact.IBluetoothViewModel> pIBluetoothViewModels) {
        mPairAdapter.data(pIBluetoothViewModels);
        mPairAdapter.notifyDataSetChanged();
    }

    /**
     * Attaches the paired list's layout manager, adapter and click dialog, then syncs the screen
     * with the adapter state; it runs from onCreate and again on each onResume, so a change made
     * while paused is picked up.
     */
    private void updateView() {
        pairingBluetoothLayoutRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        pairingBluetoothLayoutRecyclerview.setAdapter(mPairAdapter);


        mPairAdapter.setOnRecyclerElementClickListener(new RecyclerViewAdapter.OnRecyclerElementClickListener() {
            @Override
            public void onRecyclerElementClicked(final int pPosition) {
                // The clicked position indexes the provider's paired list directly, both for the
                // name shown here and for unPairBluetooth.
                AppDialog.askNoTitle(BluetoothSettingActivity.this
                        , getString(R.string.bluetooth_detail) + "\n" + mBluetoothDataProvider.getPairedDeviceList().get(pPosition).name()
                        , new String[]{"เลิกจับคู่", "ตกลง"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface pDialogInterface, int which) {
                                // BUTTON_POSITIVE only closes the dialog; BUTTON_NEGATIVE unpairs
                                // the device at the clicked position.
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        pDialogInterface.dismiss();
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
     * On every focus change, whether focus is gained or lost, this asks the system to close its
     * dialogs, such as the notification shade.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        this.setContentView(R.layout.bluetooth_setting_layout);
        initView();
        // mBluetoothDataProvider is created in initPresenter, so RESULT_OK is set only when that
        // has already happened.
        if (mBluetoothDataProvider != null) {
            setResult(RESULT_OK);
        }
        // Both extras fall back to 0 when the intent lacks them.
        int tittle = getIntent().getIntExtra(TITLE, 0);
        require_scan_bt = getIntent().getIntExtra(BLUETOOTH_TYPE, 0);

        setToolbarTitle(tittle);
        setToolbarLeftIcon(R.drawable.ic_card_reader_back, BaseContact.ACTION_BACK);

        // The toggle starts out with the stop-scan label; showProgressScan and hideProgressScan
        // relabel it as the scan state changes.
        mToggleScanView = setToolbarRightText(R.string.bluetooth_stop_scan, ACTION_TOGGLE_SCAN);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth closes the screen at once; the early return skips the
        // listeners and updateView, whose updateStatus reads the adapter's state.
        if (mBluetoothAdapter == null) {
            finish();
            return;
        }
        switchBluetooth.setOnCheckedChangeListener(mOnCheckedChangeListener);

        availableBluetoothLayoutRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        availableBluetoothLayoutRecyclerview.setAdapter(mMyAdapter);
        mMyAdapter.setOnRecyclerElementClickListener(new RecyclerViewAdapter.OnRecyclerElementClickListener() {
            @Override
            public void onRecyclerElementClicked(int pPosition) {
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
        scanProgress = findViewById(R.id.scan_progress);
        pairingBluetoothLayoutRecyclerview = (RecyclerView) findViewById(R.id.pairing_bluetooth_layout_recyclerview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adapter state broadcasts are received only between here and onPause, which unregisters
        // the same receiver.
        registerReceiver(mBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        updateView();
    }

    @Override
    public void onPause() {
        unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The provider is released only when one was ever created.
        if (mBluetoothDataProvider != null) {
            mBluetoothDataProvider.release();
        }
        super.onDestroy();
    }

    private void setSwitchClickEnable(boolean b) {
        switchBluetooth.setClickable(b);

    }

    private void setStatusBluetooth(boolean b) {
        switchBluetooth.setChecked(b);
    }

    /**
     * enable and disable only start the change; the outcome comes back as a state broadcast that
     * updateStatus handles. Scanning is stopped before the adapter is disabled.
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
     * Ignores the intent's extras and rereads the adapter's current state instead.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateStatus();
        }
    };


    /**
     * Only the settled ON and OFF states make the switch clickable and call the presenter; the
     * scan toggle is visible only in ON.
     */
    private void updateStatus() {
        // The switch listener is detached while syncing the switch so toggleBluetooth() is not triggered.
        switch (mBluetoothAdapter.getState()) {
            case BluetoothAdapter.STATE_OFF:
                setSwitchClickEnable(true);
                mToggleScanView.setVisibility(View.GONE);
                txtDescription.setText(R.string.bluetooth_close_des);
                switchBluetooth.setOnCheckedChangeListener(null);
                switchBluetooth.setChecked(false);
                switchBluetooth.setOnCheckedChangeListener(mOnCheckedChangeListener);
                layoutBluetoothPairList.setVisibility(View.GONE);
                layoutBluetoothAvailableList.setVisibility(View.GONE);
                mBluetoothSettingPresenter.onBluetoothEnable(false);
                break;
            case BluetoothAdapter.STATE_ON:
                setSwitchClickEnable(true);
                mToggleScanView.setVisibility(View.VISIBLE);
                txtDescription.setText(R.string.bluetooth_open_des);
                switchBluetooth.setOnCheckedChangeListener(null);
                switchBluetooth.setChecked(true);
                switchBluetooth.setOnCheckedChangeListener(mOnCheckedChangeListener);
                layoutBluetoothAvailableList.setVisibility(View.VISIBLE);
                // The requirement reaches the provider before onBluetoothEnable(true) may start a
                // scan; the paired section is not shown here but by showPairedDevices once a
                // non-empty list arrives.
                mBluetoothDataProvider.setRequireBluetooth(require_scan_bt);
                mBluetoothSettingPresenter.onBluetoothEnable(true);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                mToggleScanView.setVisibility(View.GONE);
                // The switch cannot be clicked during a transition, so no second toggle can start
                // mid-change.
                setSwitchClickEnable(false);
                txtDescription.setText(R.string.bluetooth_closing_des);
                layoutBluetoothPairList.setVisibility(View.GONE);
                layoutBluetoothAvailableList.setVisibility(View.GONE);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                mToggleScanView.setVisibility(View.GONE);
                setSwitchClickEnable(false);
                txtDescription.setText(R.string.bluetooth_opening_des);
                break;
        }
    }

    /**
     * Creates both adapters and, only if none exists yet, the data provider; the returned
     * presenter is also kept under its typed interface for this activity's own calls.
     */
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
        // The scan toggle goes to the presenter; every other action, such as ACTION_BACK, goes to
        // the base class.
        if (pAction == ACTION_TOGGLE_SCAN) {
            mBluetoothSettingPresenter.onToggleScan();
        } else {
            super.onHandlerViewAction(pAction);
        }
    }

    @Override
    public void showPairedDevices(List<BluetoothSettingContact.IBluetoothViewModel> pIBluetoothViewModelList) {
        showPairBluetoothList(pIBluetoothViewModelList);
        // An empty paired list hides the whole section; any non-empty list shows it.
        if (pIBluetoothViewModelList.size() == 0) {
            layoutBluetoothPairList.setVisibility(View.GONE);
        } else {
            layoutBluetoothPairList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAvailableDevices(List<BluetoothSettingContact.IBluetoothViewModel> pIBluetoothViewModels) {
        showAvailableBluetoothList(pIBluetoothViewModels);
        // An empty discovered list shows the no-devices message, while the list section itself
        // stays visible.
        if (pIBluetoothViewModels.size() == 0) {
            txtNoAvailable.setVisibility(View.VISIBLE);
        } else {
            txtNoAvailable.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotoDeviceDetailPage(BluetoothSettingContact.IBluetoothViewModel pIBluetoothViewModel) {

    }

    @Override
    public void showProgressPairing() {
        // The dialog is kept so that hideProgressPairing can dismiss it when a pair update or a
        // failure arrives.
        mPairingDialog = AppDialog.showProgressNoTitle(this, getString(R.string.bluetooth_pairing));
    }

    @Override
    public void hideProgressPairing() {
        // Null until pairing progress has been shown once.
        if (mPairingDialog != null) {
            mPairingDialog.dismiss();
        }
    }

    @Override
    public void showPairError(BluetoothSettingContact.IBluetoothViewModel pIBluetoothViewModel) {
        Toast.makeText(this, getString(R.string.bluetooth_fail_pair) + " " + pIBluetoothViewModel.name(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgressScan() {
        // The toggle text names the next action: stop while scanning, start when idle.
        mToggleScanView.setText(R.string.bluetooth_stop_scan);
        scanProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressScan() {
        mToggleScanView.setText(R.string.bluetooth_start_scan);
        scanProgress.setVisibility(View.GONE);
    }

    /**
     * Asks for coarse location, which Android 6.0 and later require for Bluetooth discovery
     * results; the presenter calls this when its permission check fails.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are not inspected here; the presenter rechecks the permission itself
        // before scanning.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            mBluetoothSettingPresenter.onRequestPermissionComplete();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adapter for the discovered-device list; it differs from PairAdapter only in the row layout
     * it inflates.
     */
    class MyAdapter extends BindItemDataAdapter<MyViewHolder, BluetoothSettingContact.IBluetoothViewModel> {
        protected MyViewHolder doCreateViewHolder(LayoutInflater pLayoutInflater, ViewGroup pViewGroup, int pI) {
            View v = pLayoutInflater.inflate(R.layout.row_device_avaiable, pViewGroup, false);
            return new MyViewHolder(v);
        }
    }

    /**
     * Binds a row's icon resource and name from its view model; PairViewHolder does the same for
     * paired rows.
     */
    class MyViewHolder extends BindItemViewHolder<BluetoothSettingContact.IBluetoothViewModel> {

        private final ImageView imgLayoutDevice;
        private final TextView txtDeviceReadName;

        public MyViewHolder(View pItemView) {
            super(pItemView);
            imgLayoutDevice = (ImageView) pItemView.findViewById(R.id.img_layout_device);
            txtDeviceReadName = (TextView) pItemView.findViewById(R.id.txt_device_read_name);
        }

        @Override
        protected void onBindItem(BluetoothSettingContact.IBluetoothViewModel pIBluetoothViewModel) {
            imgLayoutDevice.setImageResource(pIBluetoothViewModel.icon());
            txtDeviceReadName.setText(pIBluetoothViewModel.name());
        }
    }

    class PairAdapter extends BindItemDataAdapter<PairViewHolder, BluetoothSettingContact.IBluetoothViewModel> {
        protected PairViewHolder doCreateViewHolder(LayoutInflater pLayoutInflater, ViewGroup pViewGroup, int pI) {
            View v = pLayoutInflater.inflate(R.layout.row_device_pair, pViewGroup, false);
            return new PairViewHolder(v);
        }
    }

    class PairViewHolder extends BindItemViewHolder<BluetoothSettingContact.IBluetoothViewModel> {

        private final ImageView imgLayoutDevice;
        private final TextView txtDeviceReadName;

        public PairViewHolder(View pItemView) {
            super(pItemView);
            imgLayoutDevice = (ImageView) pItemView.findViewById(R.id.img_layout_device);
            txtDeviceReadName = (TextView) pItemView.findViewById(R.id.txt_device_read_name);
        }

        @Override
        protected void onBindItem(BluetoothSettingContact.IBluetoothViewModel pIBluetoothViewModel) {
            imgLayoutDevice.setImageResource(pIBluetoothViewModel.icon());
            txtDeviceReadName.setText(pIBluetoothViewModel.name());
        }
    }
}
