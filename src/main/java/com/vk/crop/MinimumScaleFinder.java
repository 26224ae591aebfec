package com.vk.crop;

/**
 * Finds the smallest scale at which an image covers a crop area.
 */
public class MinimumScaleFinder {

    /**
     * @param minScale a lower bound for the result
     * @param rotated  whether the image is turned by 90 or 270 degrees (width and height swap)
     */
    public float findMinimumScale(float minScale, float width, float height, boolean rotated, float cropWidth, float cropHeight) {
        float w = rotated ? height : width;
        float h = rotated ? width : height;
        return Math.max(minScale, Math.max(cropWidth / w, cropHeight / h));
    }
}
