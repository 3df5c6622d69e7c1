/*
 * Mutable holder of nine numeric fields. isEqual compares them one by one and copyFrom overwrites
 * them in place, which together let a caller keep a copy of a set of values and later check
 * another instance against it.
 */
package com.garvora.tool.extraresource;

public class XProperty {
    public int xLanguage = 0;
    public int xRegion = 0;
    public int xOrientation = 0;
    public int xScreenSize = 0;
    public int xDensity = 0;
    public int xLayoutDirection = 0;
    public float xSmallestWidth = 0.0f;
    public float xAvailableWidth = 0.0f;
    public float xAvailableHeight = 0.0f;

    /**
     * Floats are compared with ==, so NaN never matches itself while 0.0f matches -0.0f. A null
     * argument throws NullPointerException.
     */
    public boolean isEqual(XProperty xProperty) {
        return xLanguage == xProperty.xLanguage &&
                xRegion == xProperty.xRegion &&
                xOrientation == xProperty.xOrientation &&
                xScreenSize == xProperty.xScreenSize &&
                xDensity == xProperty.xDensity &&
                xLayoutDirection == xProperty.xLayoutDirection &&
                xSmallestWidth == xProperty.xSmallestWidth &&
                xAvailableWidth == xProperty.xAvailableWidth &&
                xAvailableHeight == xProperty.xAvailableHeight;
    }

    /**
     * All fields are primitives, so after the copy the two instances change independently.
     */
    public void copyFrom(XProperty xProperty) {
        xLanguage = xProperty.xLanguage;
        xRegion = xProperty.xRegion;
        xOrientation = xProperty.xOrientation;
        xScreenSize = xProperty.xScreenSize;
        xDensity = xProperty.xDensity;
        xLayoutDirection = xProperty.xLayoutDirection;
        xSmallestWidth = xProperty.xSmallestWidth;
        xAvailableWidth = xProperty.xAvailableWidth;
        xAvailableHeight = xProperty.xAvailableHeight;
    }
}
