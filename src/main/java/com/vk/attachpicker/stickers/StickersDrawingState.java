package com.vk.attachpicker.stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * The text stickers placed on an editor's picture, kept relative to its size so that they can be
 * drawn onto an output of any size.
 */
public class StickersDrawingState {
    private final List<Object[]> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width = 1;
    private int height = 1;

    /** A text at x, y (fractions of the width and height), sized as a fraction of the width. */
    public void addText(String text, float x, float y, float size) {
        stickers.add(new Object[]{text, x, y, size});
    }

    public int getCount() {
        return stickers.size();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void draw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Object[] s : stickers) {
            paint.setTextSize((float) s[3] * width);
            canvas.drawText((String) s[0], (float) s[1] * width, (float) s[2] * height, paint);
        }
    }
}
