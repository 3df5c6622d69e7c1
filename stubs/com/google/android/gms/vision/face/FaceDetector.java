package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Mobile Vision's FaceDetector. It does not look at the pixels: the face it finds is
 * the one the system property "vision.face" describes, as
 *   left,top,width,height[,leftEyeOpen,rightEyeOpen,smiling]
 * in the frame's pixels (the probabilities 0..1; left out, they stay UNCOMPUTED_PROBABILITY). It
 * finds that face in every frame the box lies inside, and none while the property is unset. The
 * face keeps id 0. With ALL_LANDMARKS the face has ten landmarks at fixed places of its box (eyes
 * at 40% of the height, the subject's left on the image's right); with ALL_CLASSIFICATIONS the
 * given probabilities are reported.
 */
public class FaceDetector extends Detector<Face> {

    public static final String SETTING = "vision.face";

    public static final int NO_LANDMARKS = 0;
    public static final int ALL_LANDMARKS = 1;
    public static final int NO_CLASSIFICATIONS = 0;
    public static final int ALL_CLASSIFICATIONS = 1;
    public static final int FAST_MODE = 0;
    public static final int ACCURATE_MODE = 1;

    private static final float[][] LANDMARKS = {
            {Landmark.LEFT_EYE, 0.70f, 0.40f}, {Landmark.RIGHT_EYE, 0.30f, 0.40f},
            {Landmark.LEFT_EAR, 0.97f, 0.50f}, {Landmark.RIGHT_EAR, 0.03f, 0.50f},
            {Landmark.LEFT_CHEEK, 0.75f, 0.62f}, {Landmark.RIGHT_CHEEK, 0.25f, 0.62f},
            {Landmark.NOSE_BASE, 0.50f, 0.62f}, {Landmark.LEFT_MOUTH, 0.65f, 0.78f},
            {Landmark.RIGHT_MOUTH, 0.35f, 0.78f}, {Landmark.BOTTOM_MOUTH, 0.50f, 0.85f},
    };

    private final int landmarkType;
    private final int classificationType;

    private FaceDetector(int landmarkType, int classificationType) {
        this.landmarkType = landmarkType;
        this.classificationType = classificationType;
    }

    @Override
    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        String setting = System.getProperty(SETTING);
        if (setting == null || setting.trim().isEmpty()) {
            return faces;
        }
        String[] parts = setting.split(",");
        float[] v = new float[7];
        for (int i = 0; i < v.length; i++) {
            v[i] = i < parts.length ? Float.parseFloat(parts[i].trim()) : Face.UNCOMPUTED_PROBABILITY;
        }
        float left = v[0], top = v[1], width = v[2], height = v[3];
        Frame.Metadata m = frame.getMetadata();
        if (left < 0 || top < 0 || left + width > m.getWidth() || top + height > m.getHeight()) {
            return faces;
        }
        List<Landmark> landmarks = new ArrayList<>();
        if (landmarkType == ALL_LANDMARKS) {
            for (float[] l : LANDMARKS) {
                landmarks.add(new Landmark(new PointF(left + l[1] * width, top + l[2] * height), (int) l[0]));
            }
        }
        boolean classify = classificationType == ALL_CLASSIFICATIONS;
        float none = Face.UNCOMPUTED_PROBABILITY;
        faces.put(0, new Face(0, new PointF(left, top), width, height, landmarks,
                classify ? v[4] : none, classify ? v[5] : none, classify ? v[6] : none));
        return faces;
    }

    public static class Builder {
        private int landmarkType = NO_LANDMARKS;
        private int classificationType = NO_CLASSIFICATIONS;

        public Builder(Context context) {
        }

        public Builder setLandmarkType(int landmarkType) {
            this.landmarkType = landmarkType;
            return this;
        }

        public Builder setClassificationType(int classificationType) {
            this.classificationType = classificationType;
            return this;
        }

        public Builder setMode(int mode) {
            return this;
        }

        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector(landmarkType, classificationType);
        }
    }
}
