/*
 * Read-only accessors for a frame's image bytes, rotation, facing and sizes.
 */
package com.wellero.vas.camera.process;

public interface IProcessFrame {
    byte[] getImage();

    int getRotation();

    int getFacing();

    int getWidth();

    int getHeight();

    int getPictureWidth();

    int getPictureHeight();
}
