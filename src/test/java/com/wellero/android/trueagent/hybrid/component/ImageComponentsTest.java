/*
 * Sends image commands to the commands page and checks the JSON answers: verify under face, hue
 * and weighted conditions, resize, merge, file delete, and preview through a modal window. Each
 * test opens its own window. Test images are solid-colour PNGs that image() writes into
 * TrueAgentApplication.DOCUMENT_IMAGE_FOLDER, and their absolute paths go into the command
 * parameters. verify builds its parameters with JSONObject, so paths and face arrays are escaped;
 * the other commands splice paths into the JSON text directly.
 */
package com.wellero.android.trueagent.hybrid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.webkit.WebView;

import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.TrueAgentApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Verify, preview, resize, merge and delete image, sent from a page. */
@RunWith(RobolectricTestRunner.class)
public class ImageComponentsTest {
    /**
     * A type 3 condition passes hues between the two %d angles. Pure red has hue 0, so it lies
     * inside 0 to 30 and outside 200 to 260.
     */
    private static final String HUE = "{\"type\":3,\"hue_color_condition\":{\"hue_min_angle\":%d,\"hue_max_angle\":%d}}";

    /**
     * The file is named name + ".png", so a second image with the same name in a run overwrites
     * the first.
     */
    private static String image(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(TrueAgentApplication.DOCUMENT_IMAGE_FOLDER, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * With faces null no faces key is sent. The answer's imageUsable is "yes" or "no" in these
     * tests.
     */
    private static String verify(PageDriver window, String condition, String path, String faces) throws Exception {
        JSONObject parameters = new JSONObject().put("requestCode", "v").put("condition", condition).put("imagePath", path);
        if (faces != null) parameters.put("faces", new org.json.JSONArray(faces));
        return window.send("{\"action\":\"verify\",\"type\":\"image\",\"parameters\":" + parameters + "}").json().getString("imageUsable");
    }

    /**
     * A type 1 condition whose inner condition must reach the accept_weight_value score.
     */
    private static String accept(float value, String condition) {
        return "{\"type\":1,\"accept_weight_condition\":{\"accept_weight_value\":" + value + ",\"condition\":" + condition + "}}";
    }

    @Test
    public void verifyDecidesByTheCondition() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        String red = image("red", 60, 40, Color.RED);
        String person = "{\"type\":4,\"person_face\":{\"confidence\":0.3,\"eye_distance\":20}}";
        // Both faces have confidence 0.9, above 0.3, and differ only in eye distance: 30 meets the
        // minimum of 20, while 10 does not.
        assertEquals("yes", verify(window, person, red, "[{\"confidence\":0.9,\"eyesDistance\":30,\"midX\":5,\"midY\":5}]"));
        assertEquals("no", verify(window, person, red, "[{\"confidence\":0.9,\"eyesDistance\":10,\"midX\":5,\"midY\":5}]"));

        assertEquals("yes", verify(window, accept(0.9f, String.format(HUE, 0, 30)), red, null));
        assertEquals("no", verify(window, accept(0.9f, String.format(HUE, 200, 260)), red, null));

        // Two conditions of weight 1, and red meets only the first, so the weighted score is 1 /
        // (1 + 1) = 0.5. A threshold of 0.5 passes and 0.6 fails.
        String halfRed = "{\"type\":0,\"weight_conditions\":[{\"weight\":1,\"condition\":" + String.format(HUE, 0, 30)
                + "},{\"weight\":1,\"condition\":" + String.format(HUE, 200, 260) + "}]}";
        assertEquals("yes", verify(window, accept(0.5f, halfRed), red, null));
        assertEquals("no", verify(window, accept(0.6f, halfRed), red, null));

        // The card's picture area holds the face the vision stand-in is set to find.
        String card = image("card", 400, 250, Color.WHITE);
        // On the 400x250 card the picture area spans x 16 to 128 and y 85 to 215, for example 0.34
        // * 250 = 85.
        String onCard = accept(0.5f, "{\"type\":2,\"person_face\":{\"confidence\":0.3,\"eye_distance\":10},"
                + "\"card_picture_position\":{\"left\":0.04,\"top\":0.34,\"right\":0.32,\"bottom\":0.86}}");
        // The finally clears the property even if the assertion fails, so the next verify finds no
        // face and answers "no".
        System.setProperty("vision.face", "10,10,80,100");
        try {
            assertEquals("yes", verify(window, onCard, card, null));
        } finally {
            System.clearProperty("vision.face");
        }
        assertEquals("no", verify(window, onCard, card, null));
    }

    @Test
    public void resizeMergeAndDeleteFiles() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        String wide = image("wide", 200, 100, Color.BLUE);
        String narrow = image("narrow", 100, 100, Color.GREEN);

        // Only the answer code and a non-empty output file are checked, not the size limit.
        JSONObject resized = window.send("{\"action\":\"resize\",\"type\":\"image\",\"parameters\":{\"requestCode\":\"r\",\"method\":\"resizeByScale\",\"path\":\"" + wide + "\",\"kbyteSize\":100}}").json();
        assertEquals("200", resized.getString("code"));
        assertTrue(new File(resized.getString("imagePath")).length() > 0);

        // A 200x100 and a 100x100 image, with needReduce false, merge into one as wide as the
        // widest and as tall as both stacked: 200x200.
        JSONObject merged = window.send("{\"action\":\"call\",\"type\":\"merge\",\"parameters\":{\"requestCode\":\"m\",\"method\":\"mergeWithMaxWidth\",\"needReduce\":false,\"imagePaths\":[\"" + wide + "\",\"" + narrow + "\"]}}").json();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(merged.getString("resultPath"), size);
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);

        // The answer has one results entry per path, in order, and the file must also be gone from
        // disk.
        JSONObject deleted = window.send("{\"action\":\"delete\",\"type\":\"file\",\"parameters\":{\"requestCode\":\"d\",\"paths\":[\"" + narrow + "\"]}}").json();
        assertTrue(deleted.getJSONArray("results").getJSONObject(0).getBoolean("isDeleted"));
        assertFalse(new File(narrow).exists());
    }

    @Test
    public void previewOpensAModalWindowAndAnswersUse() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        String path = image("preview", 60, 40, Color.RED);
        // post returns the WebView that await uses later to collect the answer sent after the
        // preview closes.
        WebView page = window.post("{\"action\":\"preview\",\"type\":\"image\",\"parameters\":{\"requestCode\":\"p\",\"imagePath\":\"" + path + "\",\"needConfirm\":\"yes\",\"imageUsable\":\"yes\"}}");
        window.idle(500);
        PageDriver preview = window.openedWindow();
        preview.activity.findViewById(R.id.preview_fragment_btn_use_photo).performClick();
        preview.idle(500);
        window.receiveFrom(preview);
        PageDriver.Answer answer = window.await(page, 1).get(0);
        // Use answers resultCode 1; the back press in CameraCommandTest answers 0.
        assertEquals(1, answer.resultCode);
        assertEquals(path, answer.json().getString("imagePath"));
    }
}
