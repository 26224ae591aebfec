/*
 * Holds the mutable look and state of a shutter button, such as size, colors, alpha, gravity,
 * label, typeface, icons, bounds, stroke, padding, background and flags, behind plain accessors
 * that store and return values without checks. Color, shadow color, typeface and stroke width
 * default to values from ShutterButton.Companion, read once when a style is created. Padding,
 * outline, animated and typeface have no setter, so they keep their initial values for the life of
 * the object.
 */
package com.vk.cameraui.widgets;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.vk.core.util.Screen;

public final class ShutterButtonStyle {
    /**
     * Starts at 48; setSize accepts any int, including zero or negative values.
     */
    private int size = 48;
    private int color = ShutterButton.Companion.getDefaultColor();
    /**
     * Starts at 255; setAlpha stores the value as given, with no clamping.
     */
    private int alpha = 255;
    private int shadowColor = ShutterButton.Companion.getDefaultShadowColor();
    /**
     * Starts at 17 and is kept as a raw int; setGravity does no validation.
     */
    private int gravity = 17;
    /**
     * Label, icons and background stay null until their setters are called, so readers must handle
     * null.
     */
    private String label;
    private Typeface typeface = ShutterButton.Companion.getDefaultTypeface();
    private Bitmap icon;
    private Bitmap pressedIcon;
    private Rect iconBounds = new Rect();
    private Rect textBounds = new Rect();
    private float strokeWidth = ShutterButton.Companion.getDefaultStrokeWidth();
    /**
     * Computed once through Screen.dp(16) when the style is constructed; no later call changes it.
     */
    private float padding = Screen.dp(16);
    private boolean bordered;
    private boolean visible = true;
    private boolean flipped;
    /**
     * Starts true; with no setter, getOutline always returns true.
     */
    private boolean outline = true;
    private boolean highlighted;
    private boolean pressed;
    private boolean selected;
    /**
     * Starts true and has no setter, so getAnimated always returns true.
     */
    private boolean animated = true;
    private Drawable background;

    public final float getStrokeWidth() {
        return this.strokeWidth;
    }

    public final void setStrokeWidth(float set) {
        this.strokeWidth = set;
    }

    public final float getPadding() {
        return this.padding;
    }

    public final boolean getBordered() {
        return this.bordered;
    }

    public final void setBordered(boolean set) {
        this.bordered = set;
    }

    public final boolean getVisible() {
        return this.visible;
    }

    public final void setVisible(boolean set) {
        this.visible = set;
    }

    public final boolean getFlipped() {
        return this.flipped;
    }

    public final void setFlipped(boolean set) {
        this.flipped = set;
    }

    public final boolean getOutline() {
        return this.outline;
    }

    public final boolean getHighlighted() {
        return this.highlighted;
    }

    public final void setHighlighted(boolean set) {
        this.highlighted = set;
    }

    public final boolean getPressed() {
        return this.pressed;
    }

    public final void setPressed(boolean set) {
        this.pressed = set;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final void setSelected(boolean set) {
        this.selected = set;
    }

    public final boolean getAnimated() {
        return this.animated;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int set) {
        this.size = set;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int set) {
        this.color = set;
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final void setAlpha(int set) {
        this.alpha = set;
    }

    public final int getShadowColor() {
        return this.shadowColor;
    }

    public final void setShadowColor(int set) {
        this.shadowColor = set;
    }

    public final int getGravity() {
        return this.gravity;
    }

    public final void setGravity(int set) {
        this.gravity = set;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String set) {
        this.label = set;
    }

    public final Typeface getTypeface() {
        return this.typeface;
    }

    public final Bitmap getIcon() {
        return this.icon;
    }

    public final void setIcon(Bitmap set) {
        this.icon = set;
    }

    public final void setPressedIcon(Bitmap set) {
        this.pressedIcon = set;
    }

    public final Drawable getBackground() {
        return this.background;
    }

    /**
     * Returns the stored Rect itself, so callers that write into it change this style's icon
     * bounds.
     */
    public final Rect getIconBounds() {
        return this.iconBounds;
    }

    /**
     * Like getIconBounds, hands out the live Rect rather than a copy.
     */
    public final Rect getTextBounds() {
        return this.textBounds;
    }

    public final void setBackground(Drawable set) {
        this.background = set;
    }
}
