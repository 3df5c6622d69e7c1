/*
 * Chainable setup for a camera overlay view, redrawn by calling invalidate() afterwards.
 */
package com.wellero.android.trueagent.page.camera2.overlay;

public interface ICameraOverlay
{
    ICameraOverlay setRotation(int rotation);

    ICameraOverlay setFrame(int width, int height);

    ICameraOverlay setTitle(String title);

    void invalidate();
}
