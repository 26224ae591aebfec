package com.vk.attachpicker.stickers.text;

/**
 * A text sticker's background style, which sets the background of a text in a colour.
 */
public interface BackgroundStyle {
    int getType();

    void applyTo(TextBackgroundInfo info, int color);
}
