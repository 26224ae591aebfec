/*
 * Collects everything needed to render a text sticker: text, typeface, layout limits and
 * alignment, plus a background and a shadow description. A font style seeds an instance through
 * the package constructor, and copy() produces a reduced duplicate.
 */
package com.vk.attachpicker.stickers.text;

import android.graphics.Typeface;
import android.text.Layout;

public class TextStickerInfo {

    /**
     * Created once per instance and never reassigned, so callers change its fields instead of
     * replacing it.
     */
    public final TextBackgroundInfo background = new TextBackgroundInfo();
    public final ShadowLayerInfo shadow = new ShadowLayerInfo();

    public String text;
    public Typeface typeface;
    public String fontPath;
    public int maxWidth;
    public int maxLines;
    public float lineSpacing;
    public float letterSpacing;
    public Layout.Alignment alignment;
    public float textScale;
    public int shadowColor;

    private TextStickerInfo() {/* do nothing */}

    private TextStickerInfo(float lineSpacing, int maxWidth, Layout.Alignment alignment) {
        this.lineSpacing = lineSpacing;
        this.maxWidth = maxWidth;
        this.alignment = alignment;
    }

    TextStickerInfo(FontStyle style, int maxWidth, Layout.Alignment alignment) {
        // Line spacing defaults to a third of the style's top and bottom spacing, for example (6 +
        // 3) / 3 = 3. Because applyTo runs afterwards, anything it writes wins over these
        // defaults.
        this((style.getSpacingTop() + style.getSpacingBottom()) / 3.0F, maxWidth, alignment);
        style.applyTo(this);
    }

    /**
     * Carries over only typeface, maxLines, lineSpacing and maxWidth. Text, font path, scale,
     * colours and spacing are not copied, and the copy gets its own fresh background and shadow
     * objects.
     */
    public TextStickerInfo copy() {
        TextStickerInfo info = new TextStickerInfo();
        info.typeface = typeface;
        info.maxLines = maxLines;
        info.lineSpacing = lineSpacing;
        info.maxWidth = maxWidth;
        info.alignment = Layout.Alignment.ALIGN_CENTER;
        return info;
    }
}
