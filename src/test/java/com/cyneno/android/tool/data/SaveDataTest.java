/*
 * Checks that the config last-modified time stored through ConfigUpdateSaver reads back as -1
 * before anything is set, keeps a value written through one lookup, and keeps the default and
 * external savers apart.
 */
package com.cyneno.android.tool.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.wellero.mobile.android.configupdate.model.impl.ConfigUpdateSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveDataTest {

    @Test
    public void savedDatesLastAndStaySeparatePerName() {
        Context context = RuntimeEnvironment.getApplication();
        // The -1 read relies on nothing having been saved for this application before the test
        // starts.
        assertEquals(-1L, ConfigUpdateSaver.getDefaultConfigDateSaver(context).getConfigLastModified());

        // 1797415200000L is just a distinct value that cannot be mistaken for the -1 empty result.
        ConfigUpdateSaver.getDefaultConfigDateSaver(context).setConfigLastModified(1797415200000L);

        // The read goes through a second getDefaultConfigDateSaver call rather than a kept
        // reference, so it checks that the value lasts across lookups.
        assertEquals(1797415200000L,
                ConfigUpdateSaver.getDefaultConfigDateSaver(context).getConfigLastModified());
        // The external saver still reads -1 after the default one was written, so the two do not
        // share stored state.
        assertEquals(-1L, ConfigUpdateSaver.getExternalConfigDateSaver(context).getConfigLastModified());
    }
}
