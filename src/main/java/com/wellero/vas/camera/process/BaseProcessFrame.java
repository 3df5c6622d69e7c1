/*
 * Holds one frame's image bytes, rotation, facing, a width and height pair and a separate picture
 * width and height pair for a vision processor. Each setter returns this, so a frame is filled in
 * one chained expression and then read through the IProcessFrame getters. No value is checked or
 * derived here.
 */
package com.wellero.vas.camera.process;

public class BaseProcessFrame implements IProcessFrame {
    /**
     * Keeps the caller's array reference itself, so later writes to that array show through
     * getImage.
     */
    private byte[] mImage;
    private int mRotation;
    private int mFacing;
    private int mWidth;
    private int mHeight;
    /**
     * Stored independently of mWidth and mHeight; nothing here keeps the two size pairs
     * consistent.
     */
    private int mPictureWidth;
    private int mPictureHeight;

    public BaseProcessFrame() {
    }

    public BaseProcessFrame setImage(byte[] mImage) {
        this.mImage = mImage;
        return this;
    }

    public BaseProcessFrame setRotation(int mRotation) {
        this.mRotation = mRotation;
        return this;
    }

    public BaseProcessFrame setFacing(int mFacing) {
        this.mFacing = mFacing;
        return this;
    }

    public BaseProcessFrame setWidth(int mWidth) {
        this.mWidth = mWidth;
        return this;
    }

    public BaseProcessFrame setHeight(int mHeight) {
        this.mHeight = mHeight;
        return this;
    }

    public BaseProcessFrame setPictureWidth(int mPictureWidth) {
        this.mPictureWidth = mPictureWidth;
        return this;
    }

    public BaseProcessFrame setPictureHeight(int mPictureHeight) {
        this.mPictureHeight = mPictureHeight;
        return this;
    }

    @Override
    public byte[] getImage() {
        return this.mImage;
    }

    @Override
    public int getRotation() {
        return this.mRotation;
    }

    @Override
    public int getFacing() {
        return this.mFacing;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getPictureWidth() {
        return mPictureWidth;
    }

    @Override
    public int getPictureHeight() {
        return mPictureHeight;
    }
}
