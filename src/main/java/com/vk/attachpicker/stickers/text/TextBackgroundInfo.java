/*
 * Holds the background settings for text and turns them into a drawer. createDrawer picks the
 * drawer class from the outline: none for NONE, null input or any other outline, a line drawer for
 * LINE, and a width drawer for STICKER. It then applies colour, corner radius and the combined
 * padding.
 */
package com.vk.attachpicker.stickers.text;

import com.vk.core.util.ColorUtils;
import com.vk.stories.views.a.a.StoryTextBackgroundDrawer;
import com.vk.stories.views.a.a.TextLineTextBackgroundDrawer;
import com.vk.stories.views.a.a.TextWidthBackgroundDrawer;

public final class TextBackgroundInfo {
    public int color;
    public float cornerRadius;
    /**
     * Added to each side's own padding when the drawer is built, not used as an alternative to it.
     */
    public int padding;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public Outline outline = Outline.NONE;
    // line properties
    public boolean stretch;
    // sticker properties
    public float stickerCornerRadius;

    public static StoryTextBackgroundDrawer createDrawer(TextBackgroundInfo backgroundStyle) {
        StoryTextBackgroundDrawer backgroundDrawer;
        // A null result means no background is drawn.
        if (backgroundStyle == null || backgroundStyle.outline == Outline.NONE) {
            backgroundDrawer = null;
        } else {
            if (backgroundStyle.outline == Outline.LINE) {
                TextLineTextBackgroundDrawer drawer = new TextLineTextBackgroundDrawer();
                // stretch decides whether the line drawer joins adjacent lines' backgrounds.
                drawer.setConnectLines(backgroundStyle.stretch);
                backgroundDrawer = drawer;
            } else if (backgroundStyle.outline == Outline.STICKER){
                TextWidthBackgroundDrawer drawer = new TextWidthBackgroundDrawer();
                // The stroke colour is derived from the fill so the sticker outline contrasts with
                // it.
                drawer.setStrokeColor(ColorUtils.contrastColor(backgroundStyle.color));
                drawer.setCornerRadius(backgroundStyle.stickerCornerRadius);
                backgroundDrawer = drawer;
            } else {
                backgroundDrawer = null;
            }
            // The shared fields are applied after the type-specific setup and apply to both drawer
            // kinds, except that sticker drawers keep their own corner radius.
            if (backgroundDrawer != null) {
                backgroundDrawer.setPadding(backgroundStyle.padding, backgroundStyle.padding, backgroundStyle.padding, backgroundStyle.padding);
                if (backgroundStyle.outline != Outline.STICKER) {
                    backgroundDrawer.setCornerRadius(backgroundStyle.cornerRadius);
                }
                backgroundDrawer.setColor(backgroundStyle.color);
                // The uniform padding is added to each side's own.
                backgroundDrawer.setPadding(backgroundStyle.padding + backgroundStyle.paddingLeft,
                                backgroundStyle.padding + backgroundStyle.paddingTop,
                                backgroundStyle.padding + backgroundStyle.paddingRight,
                                backgroundStyle.padding + backgroundStyle.paddingBottom);
            }
        }
        return backgroundDrawer;
    }
}
