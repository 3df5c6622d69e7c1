/*
 * Takes frames together with a GraphicOverlay to process, plus a stop call.
 */
package com.wellero.vas.camera.process;

import com.wellero.vas.camera.graphic.GraphicOverlay;

public interface IVisionProcessor {

    void process(IProcessFrame processFrame, final GraphicOverlay graphicOverlay);

    void stop();
}
