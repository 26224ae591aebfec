package com.vk.attachpicker.stickers.text;

/**
 * The backgrounds a font style offers: solid lines, none (outline: the text alone with its
 * shadow), translucent lines, joined lines and the sticker box.
 */
final class StoryBackgroundStyles {

    private StoryBackgroundStyles() {
    }

    abstract static class BaseBackgroundStyle implements BackgroundStyle {
        int iconRes;
        Outline outline = Outline.NONE;
        int alpha = 0xFF;
        boolean hasBrush = true;

        abstract String styleName();

        /** The outline, and the colour with the style's alpha; line styles also say whether lines join. */
        @Override
        public void applyTo(TextBackgroundInfo info, int color) {
            info.outline = outline;
            info.color = (color & 0xFFFFFF) | (alpha << 24);
            info.stretch = this instanceof LineBackgroundStyle;
        }
    }

    static class SolidBackgroundStyle extends BaseBackgroundStyle {
        SolidBackgroundStyle() {
            outline = Outline.LINE;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        String styleName() {
            return "solid";
        }
    }

    static class OutlineBackgroundStyle extends BaseBackgroundStyle {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        String styleName() {
            return "outline";
        }
    }

    static class GradientBackgroundStyle extends BaseBackgroundStyle {
        GradientBackgroundStyle() {
            outline = Outline.LINE;
            alpha = 0x99;
        }

        @Override
        public int getType() {
            return 2;
        }

        @Override
        String styleName() {
            return "gradient";
        }
    }

    static class LineBackgroundStyle extends BaseBackgroundStyle {
        LineBackgroundStyle() {
            outline = Outline.LINE;
        }

        @Override
        public int getType() {
            return 4;
        }

        @Override
        String styleName() {
            return "line";
        }
    }
}
