/*
 * Builds a small zip with one folder entry and two files, unpacks it with DeCompress into a
 * temporary folder, and checks the listener callbacks and the written files. The work runs after
 * execute returns, so the test sleeps and drains the Robolectric main looper in turn until a
 * completion or failure callback sets end.
 */
package com.cyneno.android.tool.utils.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeCompressTest {

    private static final String PAGE = "<html>login</html>";
    private static final String XRES = "<resources><string name=\"title_close\">Close</string></resources>";

    @Test
    public void unpacksABundleWithProgress() throws Exception {
        File zip = File.createTempFile("config", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A folder entry with no data of its own, so the bundle holds both folder and file
            // entries and the folder adds nothing to the total length.
            out.putNextEntry(new ZipEntry("htmlHybrid/"));
            out.putNextEntry(new ZipEntry("htmlHybrid/hybrid/login.html"));
            out.write(PAGE.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("xRes/strings.xml"));
            out.write(XRES.getBytes(StandardCharsets.UTF_8));
        }
        File folder = Files.createTempDirectory("config").toFile();
        // Single-element arrays let the anonymous listener hand values back to the test, and -1
        // marks a callback that never came.
        final long[] lengths = {-1, -1};
        final String[] end = {null};

        DeCompress deCompress = new DeCompress(zip.getAbsolutePath(), folder.getAbsolutePath());
        deCompress.setOnDeCompressListener(new DeCompress.OnDeCompressListener() {
            @Override
            public void onInitialDeCompressing(long maxLength) {
                // maxLength is expected to be the total unpacked size, which is the sum of the two
                // file contents.
                lengths[0] = maxLength;
            }

            @Override
            public void onDeCompressing(long length) {
                // Only the last progress value is kept, and it must reach maxLength by the end.
                lengths[1] = length;
            }

            @Override
            public void onDeCompressCompleted() {
                end[0] = "completed";
            }

            @Override
            public void onDeCompressFailed(int errorCode, String error) {
                // A failure stores its message, which also ends the wait but then fails the
                // comparison with completed.
                end[0] = error;
            }
        });
        deCompress.execute();
        // At most 200 rounds of 20 ms, about four seconds, each letting callbacks queued on the
        // main looper run.
        for (int i = 0; i < 200 && end[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("completed", end[0]);
        // String length equals byte count here only because both texts are ASCII.
        assertEquals(PAGE.length() + XRES.length(), lengths[0]);
        assertEquals(lengths[0], lengths[1]);
        assertEquals(PAGE, new String(Files.readAllBytes(
                new File(folder, "htmlHybrid/hybrid/login.html").toPath()), StandardCharsets.UTF_8));
        // The xRes file has no folder entry of its own, so its parent folder must be created from
        // the file's path.
        assertTrue(new File(folder, "xRes/strings.xml").isFile());
    }
}
