/*
 * Runs the app under PairedReader, which prepares the card reader before the app's own onCreate
 * runs. It then reads a card through the page and checks its fields. PairedReader resets the
 * reader library, sets the card.image system property, bonds a reader at a fixed address, and
 * saves that address as select_bt_name in the "Service" preferences. All of this happens before
 * super.onCreate, so the app starts with the reader already chosen. takeCardOut clears the
 * property after each test.
 */
package com.wellero.android.trueagent.hybrid.component;

import static org.junit.Assert.assertEquals;

import com.selderix.cards.ThaiNidCardTest;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.setting.SmartCardSettingActivityTest;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.utils.StorageUtility;
import com.wellero.vassmartcardreader.card.ThaiIDCardTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Off the i9000S the page's call x cardreader reaches the Feitian reader chosen in the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VasHardwareComponentTest.PairedReader.class)
public class VasHardwareComponentTest {

    /** The app as it starts with a Feitian reader paired and chosen, and the card in it. */
    public static class PairedReader extends TrueAgentApplication {
        @Override
        public void onCreate() {
            // onCreate cannot throw checked exceptions, so any failure from the helpers is
            // rethrown as IllegalStateException and startup fails.
            try {
                SmartCardSettingActivityTest.resetReaderLibrary();
                System.setProperty("card.image", ThaiNidCardTest.cardImage());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ThaiIDCardTest.bondFeitianReader("00:11:22:33:44:77");
            // The chosen reader address must match the bonded address above.
            StorageUtility.UpdatePreference(this, "Service", "select_bt_name", "00:11:22:33:44:77");
            super.onCreate();
        }
    }

    @After
    public void takeCardOut() {
        System.clearProperty("card.image");
    }

    @Test
    public void readsTheCardFromThePage() throws Exception {
        // The page-side read is shared with SelderixHardwareComponentTest. Only the expected
        // fields of the card image are specific to this test.
        JSONObject card = SelderixHardwareComponentTest.readCardFromPage();
        assertEquals("1101700230705", card.getString("thaiID"));
        assertEquals("ใจดี", card.getJSONObject("thaiName").getString("lastName"));
        assertEquals("ชาย", card.getString("gender"));
        assertEquals("25300115", card.getString("birthday"));
        assertEquals("25690114", card.getString("expireDate"));
        assertEquals("ตำบลคลองหนึ่ง", card.getJSONObject("Address").getString("subdisrict"));
    }
}
