/*
 * Checks the face scoring rules one by one: the share of required landmarks for card and person,
 * the face-width band, the blink threshold, the weighted sum, and the running average gated on six
 * samples together with the accept threshold built on it.
 */
package com.wellero.vas.validator.camera.validator.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.wellero.vas.validator.camera.VasFace;
import com.wellero.vas.validator.camera.VasFaceLandmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidatorRulesTest {

    /** A face that has exactly the given landmark ids. */
    static VasFace face(Integer... landmarks) {
        // ids.contains compares the boxed id with Integer equality, so getLandmark returns a
        // landmark only for listed ids.
        List<Integer> ids = Arrays.asList(landmarks);
        return new VasFace() {
            public int getId() { return 1; }
            public Rect getBoundingBox() { return new Rect(0, 0, 10, 10); }
            public float getLeftEyeOpenProbability() { return 1f; }
            public float getRightEyeOpenProbability() { return 1f; }
            public float getSmilingProbability() { return 0f; }
            public VasFaceLandmark getLandmark(int id) {
                if (!ids.contains(id)) return null;
                VasFaceLandmark landmark = new VasFaceLandmark();
                landmark.setPosition(new PointF(id, id));
                return landmark;
            }
        };
    }

    @Test
    public void landmarksAndFaceSizeScoreTheFace() {
        // card: left eye, right eye, bottom mouth; person: also nose base and both mouth corners
        assertEquals(1f, FacePerfectionValidator.Companion.createForCard().setFace(face(4, 3, 0)).validate(), 0f);
        // Id 9 is not one of the three card landmarks, so 2 of 3 are present.
        assertEquals(2f / 3, FacePerfectionValidator.Companion.createForCard().setFace(face(4, 3, 9)).validate(), 1e-6);
        // For the person, 4 of its 6 required landmarks are present among 4, 3, 9 and 0.
        assertEquals(4f / 6, FacePerfectionValidator.Companion.createForPerson().setFace(face(4, 3, 9, 0)).validate(), 1e-6);
        // A null face scores 0 rather than throwing.
        assertEquals(0f, FacePerfectionValidator.Companion.createForPerson().setFace(null).validate(), 0f);

        // the card photo's face is 13 % to 16 % of the frame's width, both ends included
        FaceSizeValidator size = new FaceSizeValidator(0.13f, 0.16f);
        size.setFrame(new RectF(0, 0, 1000, 600));
        // 130 / 1000 = 0.13, the lower end, is accepted.
        size.setFace(new Rect(100, 100, 230, 230));
        assertEquals(1f, size.validate(), 0f);
        size.setFace(new Rect(100, 100, 260, 260));
        assertEquals(1f, size.validate(), 0f);
        // 161 is just above 16 %, so it scores 0, and 129 below scores 0 the same way.
        size.setFace(new Rect(100, 100, 261, 261));
        assertEquals(0f, size.validate(), 0f);
        size.setFace(new Rect(100, 100, 229, 229));
        assertEquals(0f, size.validate(), 0f);
        size.setFrame(null);
        // A fresh validator with neither frame nor face set scores 0.
        assertEquals(0f, new FaceSizeValidator(0.13f, 0.16f).validate(), 0f);
    }

    @Test
    public void blinkWeightsAverageAndThreshold() {
        EyeBlinkValidator blink = new EyeBlinkValidator();
        blink.setEyeBlinkAcceptCount(0);
        // With an accept count of 0 and no blinks seen the score is still 0.
        assertEquals(0f, blink.validate(), 0f);
        blink.setEyeBlinkCount(1);
        assertEquals(1f, blink.validate(), 0f);
        blink.setEyeBlinkAcceptCount(2);
        // One blink against an accept count of 2 scores 0.
        assertEquals(0f, blink.validate(), 0f);

        // the person weights: landmarks 0.3, face size 0.2, blink 0.5
        WeightValidator weight = new WeightValidator()
                .add(new FixValueValidator(1f), 0.3f)
                .add(new FixValueValidator(0.5f), 0.2f)
                .add(new FixValueValidator(0f), 0.5f);
        // 1 x 0.3 + 0.5 x 0.2 + 0 x 0.5 = 0.3 + 0.1 = 0.4.
        assertEquals(0.4f, weight.validate(), 1e-6);

        // the average scores 0 until it has six samples, then the mean of all of them
        AverageValidator average = new AverageValidator();
        average.setValidator(new FixValueValidator(0.7f));
        AcceptWeightValidator accept = new AcceptWeightValidator().setExpectScore(0.6f).setValidator(average);
        // Fewer than six samples average to 0, which is below 0.6.
        for (int i = 0; i < 5; i++) assertFalse(accept.validate());
        // On the sixth sample the mean, 0.7, reaches 0.6.
        assertTrue(accept.validate());
        average.setValidator(new FixValueValidator(0.1f));
        // (6 x 0.7 + 0.1) / 7 = 0.614, then (6 x 0.7 + 2 x 0.1) / 8 = 0.55
        assertTrue(accept.validate());
        // 0.55 is under 0.6.
        assertFalse(accept.validate());
        // With no validator set, accept is false; with one that scores 1 and no expected score
        // set, it is true.
        assertFalse(new AcceptWeightValidator().validate());
        assertTrue(new AcceptWeightValidator().setValidator(new FixValueValidator(1f)).validate());
    }
}
