package com.vk.attachpicker.stickers.text;

/**
 * A text sticker's font style: the spacing above and below its lines, and what it sets on a
 * sticker's text info.
 */
public interface FontStyle {
    float getSpacingTop();

    float getSpacingBottom();

    void applyTo(TextStickerInfo info);
}
