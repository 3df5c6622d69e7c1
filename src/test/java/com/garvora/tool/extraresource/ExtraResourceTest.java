/*
 * Lays out an xRes tree in a temporary folder with value, raw and drawable files, loads it into
 * ExtraResource and looks items up by name. Before loadResourceFromFile a raw lookup gives null;
 * afterwards strings resolve, including @xstring and @string references, colors parse, dimensions
 * scale dp by the display density, drawables decode, raw files open as streams, and names not in
 * the tree give null.
 */
package com.garvora.tool.extraresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExtraResourceTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so loaded files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder config = new TemporaryFolder();

    @Test
    public void answersByNameFromTheXResFolder() throws Exception {
        File xRes = new File(config.getRoot(), "xRes");
        // close_alias points at title_close through @xstring, and x_alias reaches bundle_only
        // through an @string reference with a leading x.
        write(new File(xRes, "values/strings.xml"), ("<resources><string name=\"title_close\">Close</string>"
                + "<string name=\"close_alias\">@xstring/title_close</string><color name=\"bar\">#FF0000</color>"
                + "<string name=\"bundle_only\">Bundle</string><string name=\"x_alias\">x@string/bundle_only</string>"
                + "<dimen name=\"margin\">10dp</dimen></resources>").getBytes("UTF-8"));
        write(new File(xRes, "raw/menus.json"), "{\"menus\":[]}".getBytes("UTF-8"));
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A real 4x4 PNG, so getDrawable gets bytes it can decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        write(new File(xRes, "drawable/logo.png"), png.toByteArray());

        Context context = RuntimeEnvironment.getApplication();
        ExtraResource resource = ExtraResource.newInstance(context);
        // Nothing is loaded yet, so a raw lookup gives null rather than throwing.
        assertNull(resource.openRawResource("menus"));
        // The path given is the folder that holds xRes, not xRes itself.
        resource.loadResourceFromFile(config.getRoot().getPath());

        assertEquals("Close", resource.getString("title_close"));
        assertEquals("Close", resource.getString("close_alias"));
        assertEquals("Bundle", resource.getString("x_alias"));
        assertNull(resource.getString("title_cancel"));
        assertEquals(Color.RED, resource.getColor("bar"));
        // 10dp is expected as 10 times the display density, within 0.001.
        assertEquals(10 * context.getResources().getDisplayMetrics().density, resource.getDimension("margin"), 0.001f);
        assertNotNull(resource.getDrawable("logo"));
        try (InputStream in = resource.openRawResource("menus")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            assertEquals("{\"menus\":[]}", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // Only the exact name matches: menus_edc does not fall back to menus.
        assertNull(resource.openRawResource("menus_edc"));
    }

    private static void write(File file, byte[] content) throws Exception {
        // Creates the values, raw or drawable folder as needed before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
    }
}
