package com.wellero.vas.mlkitcamera.processor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.vision.face.FaceDetector;
import com.wellero.vas.camera.graphic.CameraOverlayView;
import com.wellero.vas.camera.graphic.GraphicOverlay;
import com.wellero.vas.camera.process.BaseProcessFrame;
import com.wellero.vas.mlkitcamera.processor.mlkit.idcarddetector.IDCardProcessor;
import com.wellero.vas.mlkitcamera.processor.mlkit.persondetector.PersonProcessor;
import com.wellero.vas.validator.camera.processor.VerifyProcessor;
import com.wellero.vas.visioncamera.processor.idcarddetector.WorkPermitProcessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The verdicts of the three processors on 640x480 landscape frames, as the camera view feeds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerifyProcessorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Boolean> verdicts = new ArrayList<>();
    private CameraOverlayView view;

    private LifecycleRegistry lifecycle;
    private final LifecycleOwner owner = () -> lifecycle;

    private void start(VerifyProcessor processor) {
        lifecycle = new LifecycleRegistry(owner);
        lifecycle.markState(Lifecycle.State.RESUMED);
        processor.observeVerifyData(owner, verdicts::add);
        view = new CameraOverlayView(context);
        view.addProcessor(processor, new GraphicOverlay(view));
    }

    /** Frames with the face "left,top,width,height,leftEyeOpen,rightEyeOpen", or none when null. */
    private Boolean frames(String face, int count) {
        if (face == null) System.clearProperty(FaceDetector.SETTING);
        else System.setProperty(FaceDetector.SETTING, face);
        for (int i = 0; i < count; i++) {
            view.process(new BaseProcessFrame().setImage(new byte[640 * 480 * 3 / 2]).setWidth(640).setHeight(480)
                    .setPictureWidth(1280).setPictureHeight(960));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return verdicts.isEmpty() ? null : verdicts.get(verdicts.size() - 1);
    }

    @After
    public void clear() {
        System.clearProperty(FaceDetector.SETTING);
    }

    @Test
    public void cardPhotoNeedsLandmarksAndSizeOverSixFrames() {
        // the card frame is 608x384 at (16,48): its photo's face must be 79 to 97 px wide
        start(new IDCardProcessor(context, 428f / 270f));
        assertEquals(false, frames("300,200,90,110,1,1", 6));
        assertEquals(true, frames("300,200,90,110,1,1", 1));
        // no face at all: the verdict falls back to false
        assertEquals(false, frames(null, 1));
        // too small a face keeps only the landmark weight (0.45)
        assertEquals(false, frames("300,200,60,70,1,1", 12));
    }

    @Test
    public void personNeedsABlinkAndWorkPermitOnlyLandmarks() {
        // square frame 384x384 at (128,48): the face must be at least 115 px wide
        start(new PersonProcessor(context, owner, 1f));
        assertEquals(false, frames("200,100,200,240,0.9,0.9", 10));
        frames("200,100,200,240,0.1,0.1", 1);
        // open again: one blink, and the running mean passes 0.6 two frames later
        assertEquals(false, frames("200,100,200,240,0.9,0.9", 1));
        assertEquals(true, frames("200,100,200,240,0.9,0.9", 12));

        verdicts.clear();
        start(new WorkPermitProcessor(context));
        assertEquals(true, frames("10,10,40,50", 7));
    }
}
