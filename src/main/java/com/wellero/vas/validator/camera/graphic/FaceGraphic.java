package com.wellero.vas.validator.camera.graphic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import com.wellero.vas.camera.graphic.Graphic;
import com.wellero.vas.camera.graphic.IGraphicOverlay;
import com.wellero.vas.validator.camera.VasFace;
import com.wellero.vas.validator.camera.VasFaceLandmark;

/**
 * Graphic instance for rendering face position, eye state and blink count
 * for the provided VasFace.
 */
public class FaceGraphic extends Graphic {

    /**
     * Sizes and offsets here are in view units, since they are added to coordinates after
     * translation.
     */
    private static final float FACE_POSITION_RADIUS = 10.0f;
    private static final float ID_TEXT_SIZE = 40.0f;
    private static final float ID_Y_OFFSET = 50.0f;
    private static final float ID_X_OFFSET = -50.0f;
    private static final float BOX_STROKE_WIDTH = 5.0f;

    /**
     * Eye open probability below which an eye counts as closed.
     */
    private static final float EYE_CLOSED_THRESHOLD = 0.3f;
    /**
     * To keep track of the detected face and its landmarks.
     */
    private volatile VasFace mVasFace;
    /**
     * Eye attributes state.(default: {@code EYE_STATE_UNKNOWN})
     */
    private int mEyeState = EYE_STATE_UNKNOWN;
    /**
     * Blink count of eyes of {@code #mVasFace} object.
     */
    private int mBlinkCount;
    /**
     * Camera facing status.
     */
    private int facing;
    private long mLastEyeEventTime;
    /**
     * Eye state not yet known.
     */
    private static final int EYE_STATE_UNKNOWN = 0;
    /**
     * Open eye state.
     */
    private static final int EYE_STATE_OPEN = 1;
    /**
     * Combined states of both eyes.
     */
    private static final int BOTH_EYE_OPEN_STATE = 0;
    /**
     * Combined eye states computed in drawEyeState; only BOTH_EYE_OPEN_STATE counts as open when
     * tracking blinks.
     */
    private static final int BOTH_EYE_CLOSE_STATE = 1;
    private static final int LEFT_EYE_CLOSE_STATE = 2;
    private static final int RIGHT_EYE_CLOSE_STATE = 3;
    /**
     * Closed eye state.
     */
    private static final int EYE_STATE_CLOSE = 2;
    // Colors cycled through for each new graphic.
    private static final int[] COLOR_CHOICES = {
            Color.BLUE,
            Color.CYAN,
            Color.GREEN,
            Color.MAGENTA,
            Color.RED,
            Color.WHITE,
            Color.YELLOW
    };
    // Used to paint the face position.
    private final Paint facePositionPaint;
    // Used to paint the id and some other details.
    private final Paint idPaint;
    // Used to paint the face bounding box.
    private final Paint boxPaint;
    // To select a color of graphic.
    private static int currentColorIndex = 0;

    /**
     * Each new graphic advances the shared color index so that successive faces get different
     * colors. The first graphic takes index 1 (cyan), and the seventh wraps back to 0 (blue).
     */
    public FaceGraphic(IGraphicOverlay overlay) {
        super(overlay);
        setVisionGraphic(true);

        currentColorIndex = (currentColorIndex + 1) % COLOR_CHOICES.length;

        int selectedColor = COLOR_CHOICES[currentColorIndex];

        facePositionPaint = new Paint();
        facePositionPaint.setColor(selectedColor);

        idPaint = new Paint();
        idPaint.setColor(selectedColor);
        idPaint.setTextSize(ID_TEXT_SIZE);

        boxPaint = new Paint();
        boxPaint.setColor(selectedColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(BOX_STROKE_WIDTH);

    }

    /**
     * Sets the VasFace instance from the parent activity.
     */
    public void updateFace(VasFace vasFace, int facing) {
        // Replaces the face read by the next draw(); passing null makes draw() render nothing.
        this.mVasFace = vasFace;
        this.facing = facing;
    }

    /**
     * Draws the face annotations for position on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        // Read the volatile field once so that a concurrent updateFace cannot swap the face
        // partway through a draw.
        VasFace face = mVasFace;
        if (face == null) {
            return;
        }

        // Draws a circle at the position of the detected face, with the face's track id below.
        face.getLandmark(3);
        // Draw a circle at the center of the face
        float x = translateX(face.getBoundingBox().centerX());
        float y = translateY(face.getBoundingBox().centerY());
        canvas.drawCircle(x, y, FACE_POSITION_RADIUS, facePositionPaint);
        // Draw the face id.
        canvas.drawText("id: " + face.getId(), x + ID_X_OFFSET, y + ID_Y_OFFSET, idPaint);
        canvas.drawText("happiness: " + String.format("%.2f", face.getSmilingProbability()), x + -150.0f, y - 50.0f, idPaint);
        // For the front camera the two eye labels swap places: the right eye's value goes at x +
        // 50 and the left eye's at x - 300. Other cameras reverse this.
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            canvas.drawText("right eye: " + String.format("%.2f", face.getRightEyeOpenProbability()), x - ID_X_OFFSET, y, idPaint);
            canvas.drawText("left eye: " + String.format("%.2f", face.getLeftEyeOpenProbability()), x - 300.0f, y, idPaint);
        } else {
            canvas.drawText("left eye: " + String.format("%.2f", face.getLeftEyeOpenProbability()), x - ID_X_OFFSET, y, idPaint);
            canvas.drawText("right eye: " + String.format("%.2f", face.getRightEyeOpenProbability()), x - 300.0f, y, idPaint);
        }

        // The box is rebuilt around the translated center from scaled half extents. For example, a
        // 200-wide box at scale 1.5 spans 150 on each side of x.
        float left = x - scaleX(face.getBoundingBox().width() / 2.0f);
        float top = y - scaleY(face.getBoundingBox().height() / 2.0f);
        float right = x + scaleX(face.getBoundingBox().width() / 2.0f);
        float bottom = y + scaleY(face.getBoundingBox().height() / 2.0f);
        canvas.drawRect(left, top, right, bottom, boxPaint);

        // Landmarks the face does not report are skipped inside drawLandmarkPosition.
        drawLandmarkPosition(canvas, face, 0);
        drawLandmarkPosition(canvas, face, 8);
        drawLandmarkPosition(canvas, face, 6);
        drawLandmarkPosition(canvas, face, 2);
        drawLandmarkPosition(canvas, face, 4);
        drawLandmarkPosition(canvas, face, 9);
        drawLandmarkPosition(canvas, face, 7);
        drawLandmarkPosition(canvas, face, 5);
        drawLandmarkPosition(canvas, face, 3);
        drawLandmarkPosition(canvas, face, 1);

        drawEyeState(canvas, face);

    }

    /**
     * Blink state only advances while landmarks 4 and 3 are both present. A frame missing either
     * leaves the state and count unchanged and draws no label.
     */
    private void drawEyeState(Canvas canvas, VasFace face) {
        // Check if features were detected.
        VasFaceLandmark leftEye = face.getLandmark(4);
        VasFaceLandmark rightEye = face.getLandmark(3);
        if (leftEye != null && rightEye != null) {
            // Each flag is true when that eye's probability is below 0.3.
            boolean leftEyeClosed = face.getLeftEyeOpenProbability() < EYE_CLOSED_THRESHOLD;
            boolean rightEyeClosed = face.getRightEyeOpenProbability() < EYE_CLOSED_THRESHOLD;

            int eyeState;
            if (leftEyeClosed == false && rightEyeClosed == false) {
                eyeState = BOTH_EYE_OPEN_STATE;
            } else if (leftEyeClosed != false && rightEyeClosed != false) {
                eyeState = BOTH_EYE_CLOSE_STATE;
            } else if (leftEyeClosed != false) {
                eyeState = LEFT_EYE_CLOSE_STATE;
            } else {
                eyeState = RIGHT_EYE_CLOSE_STATE;
            }

            // Check state change; a blink is a change from closed to open.
            int newEyeState = eyeState == BOTH_EYE_OPEN_STATE ? EYE_STATE_OPEN : EYE_STATE_CLOSE;
            // A blink counts only on a closed-to-open change, and the first state after UNKNOWN
            // never counts. For example, open, closed, closed, open gives one blink.
            switch (mEyeState) {
                case EYE_STATE_UNKNOWN:
                case EYE_STATE_OPEN:
                    mEyeState = newEyeState;
                    break;
                case EYE_STATE_CLOSE:
                    if (newEyeState == EYE_STATE_OPEN) {
                        mBlinkCount++;
                    }
                    mEyeState = newEyeState;
                    break;
                default:
                    break;
            }

            Rect box = face.getBoundingBox();
            float x = box.left + (box.width()/2);
            // The label sits one text height plus 10 above the box bottom, in detector coordinates
            // before translation; a text size of 40 puts it 50 above.
            float y = box.bottom - idPaint.getTextSize() - FACE_POSITION_RADIUS; // 10 is padding

            x = translateX(x);
            y = translateY(y);
            canvas.drawText("blink: " + mBlinkCount, x, y, idPaint);
        }
    }

    /**
     * Draws a circle at the provided landmark position. Before drawing, the position is
     * transformed from the face detector's coordinate system to the view coordinate system.
     */
    private void drawLandmarkPosition(Canvas canvas, VasFace face, int landmarkId) {
        VasFaceLandmark landmark = face.getLandmark(landmarkId);
        if (landmark != null) {
            // Gets the position of the landmark.
            PointF point = landmark.getPosition();
            // Transforms to view coordinates.
            float x = translateX(point.x);
            float y = translateY(point.y);
            canvas.drawCircle(x, y, FACE_POSITION_RADIUS, idPaint);
        }
    }

}
