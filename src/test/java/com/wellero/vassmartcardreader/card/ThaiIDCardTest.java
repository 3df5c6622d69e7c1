/*
 * Reads a Thai ID card over the Feitian Bluetooth path from the card image named by the system
 * property "card.image". The test checks the parsed fields and photo, then the error codes for no
 * card, a card of another kind, and Bluetooth off. ScriptedCard replaces the link with queued
 * replies to check how the transmitter follows status words. 61xx makes it fetch the reply with
 * GET RESPONSE and 6Cxx makes it resend with the given length; a failing chunk ends a read. Each
 * test gets its reader from the bonded device in @Before and has the property cleared in @After.
 */
package com.wellero.vassmartcardreader.card;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.selderix.cards.ThaiNidCardTest;
import com.wellero.vassmartcardreader.CardReader;
import com.wellero.vassmartcardreader.apdu.APDU;
import com.wellero.vassmartcardreader.apdu.APDUTransmitterImpl;
import com.wellero.vassmartcardreader.device.VasBTDevice;
import com.wellero.vassmartcardreader.device.feitein.FTBluetoothDeviceManager;
import com.wellero.vassmartcardreader.exception.VasException;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The reader library's Thai ID read: APDU status words, field parsing, Thai text, photo, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThaiIDCardTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CardReader reader;

    /** Bluetooth on, and a Feitian reader (FT_301) at `address` the only bonded device. */
    public static void bondFeitianReader(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName("FT_301");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    @Before
    public void pairFeitianReader() throws Exception {
        bondFeitianReader("00:11:22:33:44:55");
        FTBluetoothDeviceManager manager = new FTBluetoothDeviceManager(context);
        // With exactly one bonded device the list has one entry; an empty list would make get(0)
        // throw.
        VasBTDevice paired = manager.getDeviceList().get(0);
        reader = manager.getCardReader(paired, null);
        // Must be set before any read; takeCardOut clears it so later tests start with no card
        // image.
        System.setProperty("card.image", ThaiNidCardTest.cardImage());
    }

    @After
    public void takeCardOut() {
        System.clearProperty("card.image");
    }

    @Test
    public void readsTheCardOverTheFeitianReader() throws Exception {
        // blockingFirst waits for the first emitted card and rethrows any error from the read.
        ThaiIDCard card = (ThaiIDCard) reader.read(ThaiIDCard.Companion.readAll(context)).blockingFirst();
        assertEquals("1101700230705", card.getCitizenID());
        assertEquals(new ThaiIDCard.Name("นาย", "สมชาย", "", "ใจดี"), card.getThaiName());
        assertEquals(new ThaiIDCard.Name("Mr.", "Somchai", "", "Jaidee"), card.getEngName());
        assertEquals(ThaiIDCard.Gender.Male, card.getGender());
        // Dates come back as the card's eight-digit text, not converted to a date type.
        assertEquals("25300115", card.getBirthDay());
        assertEquals("25600301", card.getIssueDate());
        assertEquals("25690114", card.getExpireDate());
        assertEquals("อำเภอเมืองนนทบุรี/นนทบุรี", card.getDepartment());
        assertEquals("10011202345678", card.getRequestNumber());
        assertEquals(new ThaiIDCard.Address("99/9", "หมู่ที่ 5", "", "ซอยสุขใจ", "ถนนพหลโยธิน",
                "ตำบลคลองหนึ่ง", "อำเภอคลองหลวง", "จังหวัดปทุมธานี"), card.getAddress());
        byte[] jpeg = ThaiNidCardTest.photo();
        assertEquals(5118, card.getPhoto().length);
        // Only the first jpeg.length bytes of the 5118-byte photo are compared; bytes after them
        // are not checked.
        assertArrayEquals(jpeg, Arrays.copyOf(card.getPhoto(), jpeg.length));
    }

    @Test
    public void reportsNoCardWrongCardAndBluetoothOff() throws Exception {
        System.clearProperty("card.image");
        // With the property cleared there is no card image, and the read fails with 1113.
        assertEquals(1113, errorCode(reader.read(ThaiIDCard.Companion.readText(context))));
        java.io.File foreign = java.io.File.createTempFile("card", ".txt");
        // This image holds an AID that is not the one the Thai ID read selects, so the read fails
        // with 1118.
        java.nio.file.Files.write(foreign.toPath(), "aid: A0 00 00 00 03 10 10\nfile 0: 00\n".getBytes());
        System.setProperty("card.image", foreign.getPath());
        assertEquals(1118, errorCode(reader.read(ThaiIDCard.Companion.readText(context))));
        reader.close();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // After close and with Bluetooth off, the read fails with 464.
        assertEquals(464, errorCode(reader.read(ThaiIDCard.Companion.readText(context))));
    }

    private static int errorCode(Observable<?> observable) {
        // Subscribes through test() and waits at most 5 seconds; no error would make get(0) throw,
        // and an error that is not a VasException fails the cast.
        TestObserver<?> observer = observable.test();
        observer.awaitDone(5, TimeUnit.SECONDS);
        return ((VasException) observer.errors().get(0)).getCode();
    }

    /** Replies given one by one; records the commands sent. */
    static class ScriptedCard extends APDUTransmitterImpl {
        final List<String> sent = new ArrayList<>();
        final ArrayDeque<String> replies = new ArrayDeque<>();

        ScriptedCard(String... replies) {
            this.replies.addAll(Arrays.asList(replies));
        }

        @Override
        public Observable<byte[]> sendApdu(APDU apdu) {
            sent.add(apdu.getCommand());
            return Observable.just(com.zenlevex.Utility.hexStrToBytes(replies.poll()));
        }
    }

    @Test
    public void followsTheStatusWords() {
        // Trace: the select gets 610A, so GET RESPONSE 00C000000A fetches 10 bytes plus 9000; the
        // read gets 6C0D, so it is resent with Le 0D and returns 13 bytes plus 9000.
        ScriptedCard card = new ScriptedCard("610A", "000102030405060708099000", "6C0D", "31313031373030323330373035" + "9000", "900000");
        APDU select = card.transmit(new APDU("00A4040008A000000054480001")).blockingFirst();
        assertEquals(10, select.getData().length);
        // substring(0, 14) drops the trailing "FF", leaving the read with Le 00.
        APDU read = card.transmit(new APDU("80B00004020000FF".substring(0, 14))).blockingFirst();
        assertEquals("1101700230705", new String(read.getData()));
        // The sent log shows the order: select, GET RESPONSE with Le from SW2 0A, the read with Le
        // 00, and the same read resent with Le 0D.
        assertEquals(Arrays.asList("00A4040008A000000054480001", "00C000000A", "80B00004020000", "80B0000402000D"), card.sent);
        TestObserver<APDU> wrongSize = card.transmit(new APDU("80B0000402000D")).test();
        // The last scripted reply, the three bytes 90 00 00, is turned into error 1116.
        assertEquals(1116, ((VasException) wrongSize.errors().get(0)).getCode());
    }

    @Test
    public void aFailingChunkEndsTheRead() {
        ScriptedCard card = new ScriptedCard("9000", "6A82");
        // The first command gets 9000, the second gets 6A82, and the whole read ends with 1115
        // instead of going on to later chunks.
        assertEquals(1115, errorCode(ThaiIDCard.Companion.readText(context).readBy(card, null)));
    }
}
