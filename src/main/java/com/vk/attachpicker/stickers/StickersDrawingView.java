/*
 * Keeps an ordered list of stickers, each placed by its centre in view pixels, and draws them in
 * list order, so later ones sit on top. addPicture and addText create a sticker, put it at the
 * view's centre and post a redraw; a picture sticker shows a translucent square until the image
 * pipeline delivers its bitmap. onTouchEvent picks the topmost sticker whose box holds the down
 * point and moves it by each later event's delta. A text sticker lays out its text once when
 * built, and gives its line geometry to the background drawer through TextBackgroundCallback.
 */
package com.vk.attachpicker.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.vk.attachpicker.stickers.text.TextBackgroundInfo;
import com.vk.attachpicker.stickers.text.TextStickerInfo;
import com.vk.core.util.ColorUtils;
import com.vk.core.util.Screen;
import com.vk.stories.views.a.a.StoryTextBackgroundDrawer;
import com.vk.stories.views.a.a.TextBackgroundCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers placed over the editor's picture (pictures and texts), each centred where it was
 * put; a finger drags the topmost sticker under it.
 */
public class StickersDrawingView extends View {

    /**
     * List order is stacking order: the last sticker is drawn last and hit-tested first.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint placeholder = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The sticker under the current gesture, or null when the down event hit none.
     */
    private Sticker dragged;
    /**
     * Position of the previous event, so each move shifts the sticker by the delta only.
     */
    private float lastX;
    private float lastY;

    public StickersDrawingView(Context context) {
        super(context);
        // White at alpha 0x33 of 0xFF, about 20% opacity, for pictures still loading.
        placeholder.setColor(0x33FFFFFF);
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** The text sticker at index, or null for a picture sticker. */
    public TextStickerInfo getTextInfo(int index) {
        // Throws if index is outside the list.
        Sticker s = stickers.get(index);
        return s instanceof TextSticker ? ((TextSticker) s).info : null;
    }

    /** A picture sticker of url in the middle; it shows once its picture has loaded. */
    public void addPicture(String url) {
        final PictureSticker sticker = new PictureSticker();
        // Added before the fetch, so it is placed and drawn as a placeholder at once.
        add(sticker);
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), null);
        // Callbacks run on the UI thread, so the bitmap field is set on the thread that draws.
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline's bitmap is only valid during this callback, so a copy is kept; a
                // null result leaves the placeholder.
                sticker.bitmap = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
                post(new RedrawRunnable(StickersDrawingView.this));
            }

            // On failure the sticker stays a placeholder.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /** A text sticker in the middle. */
    public void addText(TextStickerInfo info) {
        add(new TextSticker(info));
    }

    private void add(Sticker sticker) {
        // Uses the current size; before layout both are 0, so the sticker lands at the top-left
        // corner.
        sticker.x = getWidth() / 2f;
        sticker.y = getHeight() / 2f;
        stickers.add(sticker);
        post(new RedrawRunnable(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragged = null;
            // Walks from the top of the stack down and stops at the first hit.
            for (int i = stickers.size() - 1; i >= 0 && dragged == null; i--) {
                Sticker s = stickers.get(i);
                // A hit is within half the width and half the height of the centre: a
                // 200-pixel-wide sticker at x 500 takes taps from 400 to 600.
                if (Math.abs(event.getX() - s.x) <= s.width() / 2f && Math.abs(event.getY() - s.y) <= s.height() / 2f) {
                    dragged = s;
                }
            }
        } else if (dragged != null) {
            // Every non-down event (move, up, cancel) shifts the sticker by the distance from the
            // previous event.
            dragged.x += event.getX() - lastX;
            dragged.y += event.getY() - lastY;
            invalidate();
        }
        // Stored on every event, so the first move measures from the down point.
        lastX = event.getX();
        lastY = event.getY();
        // Returning false on down declines the rest of the gesture, so later events go elsewhere.
        return dragged != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) {
            canvas.save();
            // Each sticker draws from its own 0,0 corner, so the canvas moves to the top-left of
            // its box.
            canvas.translate(s.x - s.width() / 2f, s.y - s.height() / 2f);
            s.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * x and y are the sticker's centre in view pixels.
     */
    abstract static class Sticker {
        float x;
        float y;

        abstract int width();

        abstract int height();

        abstract void draw(Canvas canvas);
    }

    private final class PictureSticker extends Sticker {
        Bitmap bitmap;

        @Override
        int width() {
            // A fixed 96-dp square; drawBitmap scales the picture into it whatever its aspect
            // ratio.
            return Screen.dp(96);
        }

        @Override
        int height() {
            return Screen.dp(96);
        }

        @Override
        void draw(Canvas canvas) {
            if (bitmap == null) {
                canvas.drawRect(0, 0, width(), height(), placeholder);
            } else {
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, width(), height()), null);
            }
        }
    }

    /** A text laid out in its info's typeface and size over the background its info describes. */
    static final class TextSticker extends Sticker implements TextBackgroundCallback {
        final TextStickerInfo info;
        final StaticLayout layout;
        final StoryTextBackgroundDrawer background;

        TextSticker(TextStickerInfo info) {
            this.info = info;
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(info.typeface);
            paint.setTextSize(Screen.dpFloat(24f) * info.textScale);
            // Without an outline the text takes the background's colour; with one it takes a
            // colour that contrasts with it.
            paint.setColor(info.background.outline == com.vk.attachpicker.stickers.text.Outline.NONE
                    ? info.background.color : ColorUtils.contrastColor(info.background.color));
            // A radius of 0 or less adds no shadow layer.
            if (info.shadow.radius > 0) {
                paint.setShadowLayer(info.shadow.radius, info.shadow.dx, info.shadow.dy, info.shadow.color);
            }
            // The layout is as wide as info.maxWidth, so width() and the hit box span that width,
            // not the longest line.
            layout = StaticLayout.Builder.obtain(info.text, 0, info.text.length(), paint, info.maxWidth)
                    .setAlignment(info.alignment).setLineSpacing(0f, info.lineSpacing).build();
            // A null drawer means the text is drawn without a background.
            background = TextBackgroundInfo.createDrawer(info.background);
            if (background != null) {
                // Must run after the layout is built, since the drawer reads line bounds and text
                // through this object.
                background.buildFromLayout(this);
            }
        }

        @Override
        int width() {
            return layout.getWidth();
        }

        @Override
        int height() {
            return layout.getHeight();
        }

        @Override
        void draw(Canvas canvas) {
            if (background != null) {
                // Background first, so the text is drawn over it.
                background.draw(canvas);
            }
            layout.draw(canvas);
        }

        @Override
        public int getLineCount() {
            return layout.getLineCount();
        }

        @Override
        public void getLineBounds(int line, Rect bounds) {
            // Horizontal edges follow each line's text, vertical ones the line's full slot.
            bounds.set((int) layout.getLineLeft(line), layout.getLineTop(line), (int) layout.getLineRight(line), layout.getLineBottom(line));
        }

        @Override
        public String getLineText(int line) {
            // getLineEnd includes a trailing newline or spaces, so a line's text can end with
            // them.
            return info.text.substring(layout.getLineStart(line), layout.getLineEnd(line));
        }

        @Override
        public float getLineSpacing() {
            // The layout is built with an extra spacing of 0, so this returns 0.
            return layout.getSpacingAdd();
        }

        @Override
        public float getMultiplier() {
            return layout.getSpacingMultiplier();
        }
    }

    /**
     * Posted to the view, so invalidate runs on the UI thread even when the request comes from a
     * callback.
     */
    static class RedrawRunnable implements Runnable {
        final StickersDrawingView view;

        RedrawRunnable(StickersDrawingView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Only requests a redraw; the drawing happens on the next frame.
            view.invalidate();
        }
    }
}
