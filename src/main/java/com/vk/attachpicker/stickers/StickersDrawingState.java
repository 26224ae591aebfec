package com.vk.attachpicker.stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vk.attachpicker.stickers.text.TextStickerInfo;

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

    /**
     * A text sticker in its info's style and background at x, y (fractions of the width and
     * height), laid out for a view viewWidth wide and scaled with the output.
     */
    public void addText(TextStickerInfo info, float x, float y, int viewWidth) {
        stickers.add(new Object[]{new StickersDrawingView.TextSticker(info), x, y, (float) viewWidth});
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
            if (s[0] instanceof StickersDrawingView.Sticker) {
                StickersDrawingView.Sticker sticker = (StickersDrawingView.Sticker) s[0];
                float scale = width / (float) s[3];
                canvas.save();
                canvas.translate((float) s[1] * width, (float) s[2] * height);
                canvas.scale(scale, scale);
                canvas.translate(-sticker.width() / 2f, -sticker.height() / 2f);
                sticker.draw(canvas);
                canvas.restore();
                continue;
            }
            paint.setTextSize((float) s[3] * width);
            canvas.drawText((String) s[0], (float) s[1] * width, (float) s[2] * height, paint);
        }
    }
}
