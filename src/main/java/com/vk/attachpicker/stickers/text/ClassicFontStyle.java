/*
 * Configures the "classic" text style by filling the base style's fields in the constructor:
 * outline and solid backgrounds plus gradient and sticker variants, the classic typeface, and
 * pixel paddings, corner radii and shadow geometry converted from dp. Among the styles shown, it
 * is the only one that enables the shadow and offers the sticker background.
 */
package com.vk.attachpicker.stickers.text;

import com.vk.core.ui.Font;
import com.vk.core.util.Screen;

class ClassicFontStyle extends StoryFontStyles.BaseFontStyle {

    ClassicFontStyle() {
        super();
        bgSolid = new StoryBackgroundStyles.SolidBackgroundStyle();
        bgLine = new StoryBackgroundStyles.OutlineBackgroundStyle();
        // The order of this array is the order in which the style exposes its backgrounds; bgSolid
        // and bgLine are the same instances as the fields above.
        backgrounds = new BackgroundStyle[] { bgSolid, bgLine,
                new StoryBackgroundStyles.GradientBackgroundStyle(), new StickerBackgroundStyle() };
        lazyTypeface = Font.classic();
        spacingRatio = 0f;
        alignSpacingRatio = 0f;
        lineHeightRatio = 1f;
        topPadding = Screen.dp(5);
        bottomPadding = Screen.dp(3);
        topAlignPadding = Screen.dp(5);
        bottomAlignPadding = Screen.dp(3);
        topCornerRadius = Screen.dp(28);
        bottomCornerRadius = Screen.dp(20);
        leftAlignCornerRadius = Screen.dp(24);
        rightAlignCornerRadius = Screen.dp(28);
        // Enables the shadow, which the shadow paddings, radii and heights below describe; the
        // values are in pixels, already converted from dp.
        shadow = true;
        shadowRadius = Screen.dp(2);
        minHeight = Screen.dp(16);
        topShadowPadding = Screen.dp(8);
        alignShadowPadding = Screen.dp(4);
        bottomShadowPadding = Screen.dp(8);
        alignBottomShadowPadding = Screen.dp(4);
        topShadowCornerRadius = Screen.dp(30);
        bottomShadowCornerRadius = Screen.dp(18);
        leftAlignShadowCornerRadius = Screen.dp(30);
        rightAlignShadowCornerRadius = Screen.dp(18);
        shadowScreenPadding = Screen.dp(12);
        shadowMinHeight = Screen.dp(80);
        shadowMultiline = Screen.dpFloat(1.7f);
        shadowLineHeight = Screen.dpFloat(10f);
    }

    @Override
    String styleName() {
        return "classic";
    }
}
