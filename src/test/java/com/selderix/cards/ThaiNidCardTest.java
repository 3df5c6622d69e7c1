/*
 * Reads a Thai ID card from a text card image named by the card.image system property. load starts
 * a CardManager, waits for the first presence poll, asks for the card with both flags set, and
 * waits until the listener gets either the card data or an error code, draining the main looper
 * meanwhile. The photo helper rebuilds the expected JPEG from the same image file.
 */
package com.selderix.cards;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The built-in slot's Thai ID read: APDU sequence, Thai text, fields, photo and error codes; a stop
 * during a read; the package's DESede helper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThaiNidCardTest {

    /**
     * Holds either the IDCardData from a completed load or the Integer code from an error,
     * whichever the listener gets.
     */
    private Object result;
    /**
     * Set once a card is presented, which load waits for before asking for the read.
     */
    private boolean presented;

    public static String cardImage() throws Exception {
        // Turns the test resource into a file path, since the property takes a path rather than a
        // stream.
        return new File(ThaiNidCardTest.class.getResource("/thai_id_card.txt").toURI()).getPath();
    }

    @After
    public void takeCardOut() {
        // Clears the property after each test so that a later test, or load(null), sees no card.
        System.clearProperty("card.image");
    }

    private Object load(String image) throws Exception {
        // With null the property stays unset, which is how the no-card case is run.
        if (image != null) System.setProperty("card.image", image);
        // Both flags are reset so that a value from an earlier load cannot end this load's waits
        // early.
        result = null;
        presented = false;
        CardManager manager = new CardManager();
        manager.addListener(new CardListener() {
            public void onCardLoadProgress(int percent) {}
            public void onCardLoadCompleted(IDCardData data) { result = data; }
            public void onCardPresented(CardReader reader, CardInfo info) { presented = true; }
            public void onCardRemoved(CardReader reader) {}
            public void onCardError(CardReader reader, int code, String message) { result = code; }
        });
        manager.start();
        // The first presence poll runs on the timer thread; read once it is done, as the app does.
        waitFor(() -> presented || image == null);
        Thread.sleep(100);
        manager.loadIDCard(true, true);
        waitFor(() -> result != null);
        // Stopping once the result is in keeps the manager's polling from running on into the next
        // test.
        manager.stop();
        return result;
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits at most ten seconds and returns quietly on timeout, so a missed result shows up as
        // a failing assertion afterwards.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper only run when the test drains it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void readsEveryFieldAndThePhoto() throws Exception {
        IDCardData data = (IDCardData) load(cardImage());
        assertEquals("1101700230705", data.nationalID);
        // The middle name is empty, so the list keeps an empty string in its place rather than
        // dropping it.
        assertEquals(Arrays.asList("นาย", "สมชาย", "", "ใจดี"),
                Arrays.asList(data.thaiTitleName, data.thaiFirstName, data.thaiMiddleName, data.thaiLastName));
        assertEquals(Arrays.asList("Mr.", "Somchai", "", "Jaidee"),
                Arrays.asList(data.englishTitleName, data.englishFirstName, data.englishMiddleName, data.englishLastName));
        // Dates come back as eight-digit strings with no separators.
        assertEquals("25300115", data.birthDate);
        assertEquals("1", data.sex);
        assertEquals("25600301", data.issueDate);
        assertEquals("25690114", data.expireDate);
        assertEquals("อำเภอเมืองนนทบุรี/นนทบุรี", data.issuePlace);
        assertEquals("01", data.cardType);
        // The address is split into eight parts, and an empty part, trok here, stays an empty
        // string.
        assertEquals(Arrays.asList("99/9", "หมู่ที่ 5", "", "ซอยสุขใจ", "ถนนพหลโยธิน", "ตำบลคลองหนึ่ง", "อำเภอคลองหลวง", "จังหวัดปทุมธานี"),
                Arrays.asList(data.address, data.moo, data.trok, data.soi, data.thanon, data.tumbol, data.amphur, data.province));
        assertEquals("3B67000000000000009000", data.atrString);
        byte[] jpeg = photo();
        // Only the first jpeg.length bytes are compared, since the 5118-byte photo buffer may run
        // past the JPEG end marker.
        assertEquals(5118, data.bytesPhoto.length);
        assertArrayEquals(jpeg, Arrays.copyOf(data.bytesPhoto, jpeg.length));
        // The ID and Thai name parts are joined by #, so the empty middle name gives ##; the 29
        // characters are 13 digits, 3 + 5 + 0 + 4 name characters and four separators.
        assertEquals("1101700230705#นาย#สมชาย##ใจดี", data.getRawData().substring(0, 29));
    }

    /** The JPEG the card image holds at offset 379 (it ends with FF D9). */
    public static byte[] photo() throws Exception {
        // Joins the hex from every line starting with file 0:, dropping that seven-character
        // prefix.
        StringBuilder hex = new StringBuilder();
        for (String line : Files.readAllLines(new File(cardImage()).toPath())) {
            if (line.startsWith("file 0:")) hex.append(line.substring(7).trim());
        }
        byte[] file = new byte[hex.length() / 2];
        // Each pair of hex digits becomes one byte, and the cast stores values above 127 as
        // negative bytes.
        for (int i = 0; i < file.length; i++) file[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // Scans from offset 379 to the first FF D9 pair and keeps both marker bytes, hence end +
        // 2; with no marker the index runs past the array and throws.
        int end = 379;
        while (!(file[end] == (byte) 0xFF && file[end + 1] == (byte) 0xD9)) end++;
        return Arrays.copyOfRange(file, 379, end + 2);
    }

    @Test
    public void reportsNoCardAndAForeignCard() throws Exception {
        // With no card image set, the load ends in error code -7901.
        assertEquals(-7901, load(null));
        File foreign = File.createTempFile("card", ".txt");
        // A card with a different aid line and a one-byte file 0 gives error -7903 instead of
        // data.
        Files.write(foreign.toPath(), "aid: A0 00 00 00 03 10 10\nfile 0: 00\n".getBytes());
        assertEquals(-7903, load(foreign.getPath()));
    }

    @Test
    public void stopDuringALoadLeavesNoPollingBehind() throws Exception {
        System.setProperty("card.image", cardImage());
        List<Runnable> loads = new ArrayList<>();
        // AsyncTask work is queued in loads instead of running, so the load body can run after
        // stop.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        CardManager manager = new CardManager();
        manager.start();
        manager.loadIDCard(true, true);
        manager.stop();
        // Running the queued loads only after stop checks that a late load does not set up polling
        // again.
        for (Runnable load : loads) load.run();
        // _timer is private, so it is read by reflection; null means no polling timer is left.
        assertNull(ReflectionHelpers.getField(manager, "_timer"));
    }

    @Test
    public void encryptedTextDecryptsBack() throws Exception {
        String text = "1101700230705###";
        String sealed = Utils.encrypt(text);
        // The 16-character text gives exactly 24 characters of output, and decrypt must return it
        // unchanged, trailing # included.
        assertEquals(24, sealed.length());
        assertEquals(text, Utils.decrypt(sealed));
    }
}
