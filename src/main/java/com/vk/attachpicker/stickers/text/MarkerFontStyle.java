package com.vk.attachpicker.stickers.text;

/**
 * Configures the "marker" text style with solid and line backgrounds, a 1.7 size ratio and a
 * tighter 0.8 line height; fields not set here keep the base style's values.
 */
class MarkerFontStyle extends StoryFontStyles.BaseFontStyle {

    MarkerFontStyle() {
        super();
        bgSolid = new StoryBackgroundStyles.SolidBackgroundStyle();
        bgLine = new StoryBackgroundStyles.LineBackgroundStyle();
        backgrounds = new BackgroundStyle[] { bgSolid, bgLine };
        lazyTypeface = StoryFontStyles.Fonts.marker();
        sizeRatio = 1.7f;
        spacingRatio = 0f;
        alignSpacingRatio = 0f;
        lineHeightRatio = 0.8f;
    }

    @Override
    String styleName() {
        return "marker";
    }
}
