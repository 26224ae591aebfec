package com.vk.attachpicker.stickers.text;

/**
 * The shadow drawn under a sticker's text (Paint.setShadowLayer); a radius of 0 draws none.
 */
public class ShadowLayerInfo {
    public float radius;
    public float dx;
    public float dy;
    public int color;
}
