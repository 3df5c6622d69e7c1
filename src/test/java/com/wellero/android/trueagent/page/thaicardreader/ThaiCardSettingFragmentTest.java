/*
 * Checks that a page's push view settingpage command makes the main window start
 * SmartCardSettingActivity.
 */
package com.wellero.android.trueagent.page.thaicardreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.wellero.android.trueagent.PageDriver;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.setting.SmartCardSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThaiCardSettingFragmentTest {
    /** From the page, push view settingpage opens the reader settings screen. */
    @Test
    public void settingPageOpensTheReaderSettings() {
        PageDriver.installBundle();
        PageDriver page = PageDriver.main("commands.html");
        page.post("{\"action\":\"push\",\"type\":\"view\",\"parameters\":{\"class\":\"settingpage\"}}");
        page.idle(500);
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        // Other activities may be started first, so the loop drains the recorded intents until it
        // finds the settings screen. If none matches, started ends null.
        while (started != null && !SmartCardSettingActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(page.activity).getNextStartedActivity();
        }
        assertEquals(SmartCardSettingActivity.class.getName(), started.getComponent().getClassName());
    }
}
