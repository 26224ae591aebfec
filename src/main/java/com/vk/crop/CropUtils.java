package com.vk.crop;

/**
 * Crop area helpers.
 */
public class CropUtils {

    /**
     * An area of the given size whose top-left corner is the origin of crop space.
     */
    public static CropAreaProvider createCropArea(final int width, final int height) {
        return new CropAreaProvider() {
            public float getCenterX() {
                return width / 2.0f;
            }

            public float getCenterY() {
                return height / 2.0f;
            }

            public float getCropWidth() {
                return width;
            }

            public float getCropHeight() {
                return height;
            }
        };
    }
}
