package com.vk.crop;

/**
 * A crop area: its centre and size, in crop space.
 */
public interface CropAreaProvider {
    float getCenterX();

    float getCenterY();

    float getCropWidth();

    float getCropHeight();
}
