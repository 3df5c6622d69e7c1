/*
 * Drives the reader settings flow end to end under Robolectric. The settings activity starts the
 * Bluetooth screen for a result, and the test builds that screen itself from the recorded intent.
 * It sends the adapter broadcasts by hand, feeds the result back, and checks the status text, the
 * saved preference and the reader library's availability. The shadow Bluetooth adapter is state
 * shared by both screens, and the test sets its enabled flag and bonded set directly. setUp must
 * clear the library singletons before it starts the library again, so each test gets it on its own
 * application.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.wellero.vas.readcard.vascardwrapper.smartcardreader.TrueSmartCardReader;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.BluetoothSettingActivity;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.utils.StorageUtility;
import com.wellero.vassmartcardreader.R;
import com.wellero.vassmartcardreader.SmartCardReader;
import com.wellero.vassmartcardreader.device.feitein.FTBluetoothDeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;

/** The reader settings, the Bluetooth screen (enable, scan, pair, unpair) and the kept choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartCardSettingActivityTest {

    /**
     * The same application instance receives the broadcasts and holds the preferences checked at
     * the end.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /** The library is made once per process; each test starts it again on its own application. */
    public static void resetReaderLibrary() throws Exception {
        // Both classes must declare a static field named exactly "self", or getDeclaredField
        // throws and setUp fails; setting it with a null target works because the field is static.
        for (Class<?> c : new Class<?>[]{SmartCardReader.class, TrueSmartCardReader.class}) {
            java.lang.reflect.Field self = c.getDeclaredField("self");
            self.setAccessible(true);
            self.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // This has to run before newInstance at the end of setUp, so that the library is built
        // again on this test's application.
        resetReaderLibrary();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Every test starts with Bluetooth off and nothing bonded, which is why the settings
        // screen first shows the unavailable text.
        shadowOf(adapter).setEnabled(false);
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        TrueSmartCardReader.Companion.newInstance(app);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so receivers and posted work finish before
        // the next assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity activity, int id) {
        RecyclerView view = activity.findViewById(id);
        // A RecyclerView makes no view holders until it is measured and laid out; a 0 spec is
        // UNSPECIFIED, and layout then gives it a 480x800 box so findViewHolderForAdapterPosition
        // can return rows.
        view.measure(0, 0);
        view.layout(0, 0, 480, 800);
        return view;
    }

    @Test
    public void pairsAFeitianReaderAndKeepsTheChoice() {
        ActivityController<SmartCardSettingActivity> settings = Robolectric.buildActivity(SmartCardSettingActivity.class).setup();
        TextView status = settings.get().findViewById(R.id.txt_status);
        assertEquals(app.getString(R.string.unavailble), status.getText().toString());

        settings.get().findViewById(R.id.layout_bt).performClick();
        // The click only records the started-for-result intent; the test reuses next.intent both
        // to build the Bluetooth screen and later as the request when it delivers the result.
        ShadowActivity.IntentForResult next = shadowOf(settings.get()).getNextStartedActivityForResult();
        ActivityController<BluetoothSettingActivity> bluetooth = Robolectric.buildActivity(BluetoothSettingActivity.class, next.intent).setup();
        BluetoothSettingActivity screen = bluetooth.get();

        // Enable: the switch turns the adapter on, and the state broadcast starts a scan.
        screen.findViewById(R.id.switch_bluetooth).performClick();
        assertTrue(adapter.isEnabled());
        // The test sends the state-change broadcast itself; idle then delivers it to the screen,
        // which starts the scan.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();

        // Scan: discovery finds an unpaired FT_ reader.
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(reader).setName("FT_301");
        shadowOf(reader).setBondState(BluetoothDevice.BOND_NONE);
        // Makes createBond() on this device report success, which the tap on the found row depends
        // on.
        shadowOf(reader).setCreatedBond(true);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
        idle();
        RecyclerView available = list(screen, R.id.available_bluetooth_layout_recyclerview);
        assertEquals(1, available.getAdapter().getItemCount());

        // Pair: a tap on the found reader bonds it and moves it to the paired list.
        available.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // The test moves the reader into the bonded set itself after the tap; list() then lays the
        // paired list out again before its count is read.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(reader)));
        RecyclerView paired = list(screen, R.id.pairing_bluetooth_layout_recyclerview);
        assertEquals(1, paired.getAdapter().getItemCount());
        assertEquals(0, available.getAdapter().getItemCount());

        // Back on the settings screen the paired reader is chosen and saved.
        bluetooth.pause().stop().destroy();
        // RESULT_OK is delivered with null data, so the settings screen has to work out the chosen
        // reader without extras.
        shadowOf(settings.get()).receiveResult(next.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(app.getString(R.string.availble), status.getText().toString());
        // The preference file "Service", key "select_bt_name", holds the reader's address, not its
        // name "FT_301".
        assertEquals("00:11:22:33:44:66", StorageUtility.loadPreference(app, "Service", "select_bt_name"));
        // A new manager reads the same selection back, which shows the choice was persisted and
        // not only held by the screen.
        FTBluetoothDeviceManager manager = new FTBluetoothDeviceManager(app);
        assertEquals("00:11:22:33:44:66", manager.getSelectedDevice().getDevice().getAddress());
        assertTrue(TrueSmartCardReader.Companion.isAvailable());

        // Unpair: the paired row's dialog takes the reader off again.
        bluetooth = Robolectric.buildActivity(BluetoothSettingActivity.class, next.intent).setup();
        paired = list(bluetooth.get(), R.id.pairing_bluetooth_layout_recyclerview);
        paired.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, paired.getAdapter().getItemCount());
    }
}
