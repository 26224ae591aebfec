/*
 * Looks up one of three font-style objects by name, creating the set on first use, and answers
 * questions about its backgrounds by index. createInfo builds a centred TextStickerInfo from the
 * style, sets its text and lets the chosen background write its outline and colour into the info's
 * background. BaseFontStyle.applyTo copies the style's typeface, size, spacing, paddings, radii
 * and optional shadow onto a sticker's info.
 */
package com.vk.attachpicker.stickers.text;

import android.graphics.Color;
import android.text.Layout;

/**
 * The font styles of text stickers ("classic", "marker", "poster"), each with the backgrounds it
 * offers, and the text info of a sticker made in one of them.
 */
public final class StoryFontStyles {

    public static final String[] NAMES = {"classic", "marker", "poster"};
    private static BaseFontStyle[] styles;

    private StoryFontStyles() {
    }

    /**
     * Synchronized so concurrent first calls build a single array; a name no style reports from
     * styleName throws IllegalArgumentException.
     */
    private static synchronized BaseFontStyle style(String name) {
        if (styles == null) {
            styles = new BaseFontStyle[]{new ClassicFontStyle(), new MarkerFontStyle(), new PosterFontStyle()};
        }
        for (BaseFontStyle s : styles) {
            if (s.styleName().equals(name)) {
                return s;
            }
        }
        throw new IllegalArgumentException("no font style " + name);
    }

    /** How many backgrounds the style offers. */
    public static int backgroundCount(String style) {
        // The array is whatever the subclass filled in; an unknown style name throws.
        return style(style).backgrounds.length;
    }

    /** The name of the style's background number [background]. */
    public static String backgroundName(String style, int background) {
        // The cast requires each background to extend BaseBackgroundStyle; an index outside the
        // array throws.
        return ((StoryBackgroundStyles.BaseBackgroundStyle) style(style).backgrounds[background]).styleName();
    }

    /** A centred sticker of [text] in the style and background, in [color], at most [maxWidth] wide. */
    public static TextStickerInfo createInfo(String style, int background, String text, int color, int maxWidth) {
        BaseFontStyle s = style(style);
        TextStickerInfo info = new TextStickerInfo(s, maxWidth, Layout.Alignment.ALIGN_CENTER);
        info.text = text;
        // Writes outline, alpha-adjusted colour and stretch into the info's background, after the
        // text is set.
        s.backgrounds[background].applyTo(info.background, color);
        return info;
    }

    static final class Fonts {
        /**
         * One typeface holder per font file, shared by every caller of marker() or poster().
         */
        private static final LazyTypeface MARKER = new LazyTypeface("fonts/marker.ttf");
        private static final LazyTypeface POSTER = new LazyTypeface("fonts/poster.ttf");

        static LazyTypeface marker() {
            return MARKER;
        }

        static LazyTypeface poster() {
            return POSTER;
        }
    }

    abstract static class BaseFontStyle implements FontStyle {
        BackgroundStyle bgSolid;
        BackgroundStyle bgLine;
        BackgroundStyle[] backgrounds;
        LazyTypeface lazyTypeface;
        float sizeRatio = 1f;
        float spacingRatio;
        float alignSpacingRatio;
        float lineHeightRatio = 1f;
        float topPadding;
        float bottomPadding;
        float topAlignPadding;
        float bottomAlignPadding;
        float topCornerRadius;
        float bottomCornerRadius;
        float leftAlignCornerRadius;
        float rightAlignCornerRadius;
        boolean shadow;
        float shadowRadius;
        float minHeight;
        float topShadowPadding;
        float alignShadowPadding;
        float bottomShadowPadding;
        float alignBottomShadowPadding;
        float topShadowCornerRadius;
        float bottomShadowCornerRadius;
        float leftAlignShadowCornerRadius;
        float rightAlignShadowCornerRadius;
        float shadowScreenPadding;
        float shadowMinHeight;
        float shadowMultiline;
        float shadowLineHeight;

        abstract String styleName();

        @Override
        public float getSpacingTop() {
            return topPadding;
        }

        @Override
        public float getSpacingBottom() {
            return bottomPadding;
        }

        /** The typeface, size, spacing, background paddings and radii, and the shadow if the style has one. */
        @Override
        public void applyTo(TextStickerInfo info) {
            info.typeface = lazyTypeface.getTypeface();
            info.textScale = sizeRatio;
            info.letterSpacing = spacingRatio;
            info.lineSpacing = lineHeightRatio;
            TextBackgroundInfo bg = info.background;
            // Paddings are rounded to whole pixels: 6.5 becomes 7.
            bg.paddingTop = Math.round(topPadding);
            bg.paddingBottom = Math.round(bottomPadding);
            // Left and right padding are both half the left corner radius, rounded: 9 gives 5.
            bg.paddingLeft = bg.paddingRight = Math.round(leftAlignCornerRadius / 2);
            bg.cornerRadius = topCornerRadius;
            bg.stickerCornerRadius = bottomCornerRadius;
            // The shadow is black at alpha 0x66; its offsets are left as they were.
            if (shadow) {
                info.shadowColor = Color.argb(0x66, 0, 0, 0);
                info.shadow.radius = shadowRadius;
                info.shadow.color = info.shadowColor;
            }
        }
    }
}
