/*
 * Reads a Thai ID card through TrueSmartCardReader's companion service: connect, then
 * readThaiIDAll, with the JSON collected by a TestObserver. Before each test the reader library is
 * reset, a Bluetooth reader is bonded, and a card image is supplied through the card.image system
 * property. newInstance then builds the reader, which uses the saved select_bt_name preference or
 * a USB device that is present. The card image property is cleared after each test.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Base64;

import com.selderix.cards.ThaiNidCardTest;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.setting.SmartCardSettingActivityTest;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.utils.StorageUtility;
import com.wellero.vassmartcardreader.card.ThaiIDCardTest;
import com.wellero.vassmartcardreader.exception.VasException;

import io.reactivex.observers.TestObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The reader the settings chose, as ThaiCardReaderFragment uses it: status, the card's JSON, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrueSmartCardReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The reset comes first, so a reader chosen in an earlier test does not carry over.
        SmartCardSettingActivityTest.resetReaderLibrary();
        ThaiIDCardTest.bondFeitianReader("00:11:22:33:44:55");
        System.setProperty("card.image", ThaiNidCardTest.cardImage());
    }

    @After
    public void takeCardOut() {
        System.clearProperty("card.image");
    }

    private TestObserver<JSONObject> read() {
        // connect emits the service and flatMap chains the full read onto it, so an error from
        // either step ends the stream.
        TestObserver<JSONObject> observer = TrueSmartCardReader.Companion.getCardReaderService().connect()
                .flatMap(service -> service.readThaiIDAll()).test();
        // The test waits up to 10 s for completion or an error, then reads values() or errors().
        observer.awaitDone(10, TimeUnit.SECONDS);
        return observer;
    }

    @Test
    public void readsTheCardWithTheSavedReader() throws Exception {
        // Saving the bonded device in select_bt_name picks the Bluetooth reader. This has to
        // happen before newInstance so the choice is seen.
        StorageUtility.UpdatePreference(app, "Service", "select_bt_name", "00:11:22:33:44:55");
        TrueSmartCardReader.Companion.newInstance(app);
        JSONObject card = read().values().get(0);
        assertEquals("1101700230705", card.getString("thaiID"));
        assertEquals("สมชาย", card.getJSONObject("thaiName").getString("firstName"));
        assertEquals("Jaidee", card.getJSONObject("engName").getString("lastName"));
        assertEquals("1", card.getString("gender"));
        assertEquals("15/01/2530", card.getString("birthday"));
        assertEquals("01/03/2560", card.getString("issueDate"));
        assertEquals("14/01/2569", card.getString("expireDate"));
        assertEquals("ตำบลคลองหนึ่ง", card.getJSONObject("Address").getString("subdistrict"));
        assertEquals("หมู่ที่ 5", card.getJSONObject("Address").getString("moo"));
        byte[] jpeg = ThaiNidCardTest.photo();
        // The photo is compared only over the expected JPEG's length, so extra trailing bytes in
        // the decoded photo are ignored.
        byte[] photo = Base64.decode(card.getString("photo"), Base64.DEFAULT);
        assertArrayEquals(jpeg, Arrays.copyOf(photo, jpeg.length));
    }

    @Test
    public void readsTheCardInTheUsbBox() throws Exception {
        // The device is built with its ids and names, plus a serial-reader stub that returns 1.
        UsbDevice box = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001, 255, 0, 0, "FTDI", "EBox", "1.0",
                new UsbConfiguration[0], "1", false, false, false, false, false).build(new android.hardware.usb.IUsbSerialReader.Stub() {
            public String getSerial(String packageName) {
                return "1";
            }
        });
        // The true flag registers the device with permission already granted.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(box, true);
        // No select_bt_name is saved in this test, so the USB device is the reader that gets used.
        TrueSmartCardReader.Companion.newInstance(app);
        JSONObject card = read().values().get(0);
        assertEquals("1101700230705", card.getString("thaiID"));
        assertEquals("ใจดี", card.getJSONObject("thaiName").getString("lastName"));
        // The address object holds exactly 8 fields.
        assertEquals(8, card.getJSONObject("Address").length());
    }

    @Test
    public void reportsNoReaderAndNoCard() throws Exception {
        // With no saved reader and no USB device, the reader reports that it is unavailable, and
        // the read fails with code 414.
        TrueSmartCardReader.Companion.newInstance(app);
        assertFalse(TrueSmartCardReader.Companion.isAvailable());
        VasException noReader = (VasException) read().errors().get(0);
        assertEquals(414, noReader.getCode());
        assertEquals("Device not found (usb)", noReader.getMessage());

        StorageUtility.UpdatePreference(app, "Service", "select_bt_name", "00:11:22:33:44:55");
        // The library is reset again so the second newInstance picks up the newly saved reader.
        SmartCardSettingActivityTest.resetReaderLibrary();
        TrueSmartCardReader.Companion.newInstance(app);
        // Removing the card image leaves the reader with no card, so the read fails with code
        // 1113.
        System.clearProperty("card.image");
        VasException noCard = (VasException) read().errors().get(0);
        assertEquals(1113, noCard.getCode());
        assertEquals("Card not found", noCard.getMessage());
    }
}
