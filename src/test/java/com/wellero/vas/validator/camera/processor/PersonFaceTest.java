/*
 * Checks PersonFace's blink count over a sequence of faces. A blink counts when eyes seen closed
 * are next seen open, and frames without eye landmarks leave the count unchanged.
 */
package com.wellero.vas.validator.camera.processor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.Rect;

import com.wellero.vas.validator.camera.VasFace;
import com.wellero.vas.validator.camera.VasFaceLandmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PersonFaceTest {

    /**
     * Every fake face shares id 1 and a fixed box; with landmarks false each getLandmark returns
     * null, otherwise a landmark at (id, id).
     */
    static VasFace eyes(final float left, final float right, final boolean landmarks) {
        return new VasFace() {
            public int getId() { return 1; }
            public Rect getBoundingBox() { return new Rect(0, 0, 10, 10); }
            public float getLeftEyeOpenProbability() { return left; }
            public float getRightEyeOpenProbability() { return right; }
            public float getSmilingProbability() { return 0f; }
            public VasFaceLandmark getLandmark(int id) {
                if (!landmarks) return null;
                VasFaceLandmark landmark = new VasFaceLandmark();
                landmark.setPosition(new PointF(id, id));
                return landmark;
            }
        };
    }

    @Test
    public void aBlinkIsClosedEyesOpeningAgain() {
        PersonFace face = new PersonFace();
        face.updateFace(eyes(0.9f, 0.9f, true));
        face.updateFace(eyes(0.1f, 0.1f, true));
        // a frame without eye landmarks changes nothing
        face.updateFace(eyes(0.9f, 0.9f, false));
        // The open frame without landmarks did not complete the blink, so the closed state carries
        // over to the next frame.
        assertEquals(0, face.getBlinkCount());
        face.updateFace(eyes(0.9f, 0.9f, true));
        // A closed frame followed by an open frame with landmarks counts as one blink.
        assertEquals(1, face.getBlinkCount());
        // one eye closed (below 0.3) counts as closed too
        face.updateFace(eyes(0.2f, 0.9f, true));
        // 0.3 is not below 0.3, so both eyes count as open here, and this frame completes the
        // second blink.
        face.updateFace(eyes(0.3f, 0.3f, true));
        assertEquals(2, face.getBlinkCount());

        // eyes closed in the first frame: their first opening is a blink
        PersonFace closedFirst = new PersonFace();
        // No open frame is needed before the first closed one for the next opening to count.
        closedFirst.updateFace(eyes(0f, 0f, true));
        closedFirst.updateFace(eyes(1f, 1f, true));
        assertEquals(1, closedFirst.getBlinkCount());
    }
}
