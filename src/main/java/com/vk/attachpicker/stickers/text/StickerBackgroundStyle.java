/*
 * Describes the sticker background option: Outline.STICKER is the case that
 * TextBackgroundInfo.createDrawer turns into a TextWidthBackgroundDrawer.
 */
package com.vk.attachpicker.stickers.text;

class StickerBackgroundStyle extends StoryBackgroundStyles.BaseBackgroundStyle {

    StickerBackgroundStyle() {
        super();
        iconRes = 2131232281;
        outline = Outline.STICKER;
        alpha = 0xFF;
        hasBrush = false;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    String styleName() {
        return "sticker";
    }
}
