package com.vk.attachpicker.stickers.text;

/**
 * How a text sticker's background is outlined: none, around each line, or as one sticker box.
 */
public enum Outline {
    NONE,
    LINE,
    STICKER
}
