package com.vk.attachpicker.stickers.text;

import com.vk.core.util.Screen;

/**
 * Configures the "poster" text style: solid and outline backgrounds, a 1.46 size ratio and small
 * dp-based paddings and corner radii. The shadow is turned off with a zero radius and minimum
 * height. Unlike the ratios of the other styles, both spacing values here are pixel amounts from
 * Screen.dp.
 */
class PosterFontStyle extends StoryFontStyles.BaseFontStyle {

    PosterFontStyle() {
        super();
        bgSolid = new StoryBackgroundStyles.SolidBackgroundStyle();
        bgLine = new StoryBackgroundStyles.OutlineBackgroundStyle();
        backgrounds = new BackgroundStyle[] { bgSolid, bgLine };
        lazyTypeface = StoryFontStyles.Fonts.poster();
        sizeRatio = 1.46f;
        spacingRatio = Screen.dp(4);
        alignSpacingRatio = Screen.dp(8);
        lineHeightRatio = 1f;
        topPadding = Screen.dp(2);
        bottomPadding = Screen.dpFloat(2f);
        topAlignPadding = Screen.dp(2);
        bottomAlignPadding = 0;
        topCornerRadius = Screen.dp(10);
        bottomCornerRadius = Screen.dpFloat(5f);
        leftAlignCornerRadius = Screen.dp(10);
        rightAlignCornerRadius = -Screen.dp(6);
        shadow = false;
        shadowRadius = 0f;
        minHeight = 0f;
    }

    @Override
    String styleName() {
        return "poster";
    }
}
