package com.wellero.android.trueagent.hybrid.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selderix.cards.ThaiNidCardTest;
import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.selderix.SelderixCardReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** On an i9000S the page's call x cardreader reaches the built-in slot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SelderixHardwareComponentTest.I9000S.class)
public class SelderixHardwareComponentTest {

    /** The app as it starts on the terminal, with the card image in the slot. */
    public static class I9000S extends TrueAgentApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setModel("i9000S");
            try {
                // The reader is made once per process; start it again on this application.
                java.lang.reflect.Field self = SelderixCardReader.class.getDeclaredField("self");
                self.setAccessible(true);
                self.set(null, null);
                System.setProperty("card.image", ThaiNidCardTest.cardImage());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @After
    public void takeCardOut() {
        System.clearProperty("card.image");
    }

    private static String call(String method) {
        return "{\"action\":\"call\",\"type\":\"cardreader\",\"parameters\":{\"requestCode\":\"7\",\"data\":{\"method\":\"" + method + "\"}}}";
    }

    /** The page asks the reader for its status (200), then for the card; returns the card's fields, its photo file checked. */
    static JSONObject readCardFromPage() throws Exception {
        PageDriver page = PageDriver.main("commands.html");
        PageDriver.Answer status = page.send(call("getStatus"));
        assertEquals(1, status.resultCode);
        assertEquals("200", status.json().getString("code"));

        PageDriver.Answer answer = page.send(call("getData"));
        assertEquals(1, answer.resultCode);
        JSONObject card = answer.json().getJSONObject("data");
        byte[] jpeg = ThaiNidCardTest.photo();
        byte[] saved = Files.readAllBytes(new File(card.getString("photo")).toPath());
        assertArrayEquals(jpeg, Arrays.copyOf(saved, jpeg.length));
        return card;
    }

    @Test
    public void readsTheCardFromThePage() throws Exception {
        JSONObject card = readCardFromPage();
        assertEquals("1101700230705", card.getString("thaiID"));
        assertEquals("สมชาย", card.getJSONObject("thaiName").getString("firstName"));
        assertEquals("1", card.getString("gender"));
        assertEquals("25300115", card.getString("birthday"));
        assertEquals("ตำบลคลองหนึ่ง", card.getJSONObject("Address").getString("subdisrict"));
    }
}
