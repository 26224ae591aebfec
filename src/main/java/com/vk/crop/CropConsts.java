package com.vk.crop;

/**
 * Sizes of crop space: the crop area is CROP_WIDTH wide there, whatever the view's size.
 */
public class CropConsts {
    public static final float CROP_WIDTH = 1000.0f;
}
