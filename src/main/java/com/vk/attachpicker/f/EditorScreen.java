/*
 * Shows a decoded photo in an editor view, built as stacked layers of one frame. The layers are a
 * swipeable filter pager with dots, a sticker layer, a white flash view, top controls, a bottom
 * panel, a sticker picker, a text bar and a draw bar. Crop opens a CropScreen whose result comes
 * back through onCropped. Draw mode swaps the panel for color and width pickers. Stickers and text
 * go onto the sticker layer. Done renders the picture on a background thread into a new JPEG and
 * hands it to the activity, or shows a toast on failure. Nested helpers reach private fields
 * through the static accessors.
 */
package com.vk.attachpicker.f;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaza.lite.R;
import com.vk.api.store.StoreGetStickerPacks;
import com.vk.attachpicker.AttachResulter;
import com.vk.attachpicker.SelectionContext;
import com.vk.attachpicker.stickers.EditorStickerView;
import com.vk.attachpicker.stickers.StickersDrawingView;
import com.vk.attachpicker.stickers.text.StoryFontStyles;
import com.vk.attachpicker.util.TooltipController;
import com.vk.attachpicker.widget.BgColorFrameLayout;
import com.vk.attachpicker.widget.ClippingView;
import com.vk.attachpicker.widget.ColorSelectorView;
import com.vk.attachpicker.widget.FiltersViewPager;
import com.vk.attachpicker.widget.LoadingDialog;
import com.vk.attachpicker.widget.TabImageView;
import com.vk.attachpicker.widget.WidthSelectorView;
import com.vk.core.util.FileUtils;
import com.vk.core.util.Screen;
import com.vk.mediastore.system.MediaStoreEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The photo editor: crop, draw and clear; "done" saves the edited photo to a new file, which
 * comes back as the result intent's data.
 */
public class EditorScreen extends PickerScreen {

    private final MediaStoreEntry entry;
    private final Callback callback;
    private final Bundle options;
    private final ViewerScreen viewer;
    /**
     * The current picture is decoded in createView and replaced by a crop result. SaveThread and
     * refresh read it, so it is package-visible.
     */
    Bitmap bitmap;
    private EditorView editorView;
    private View fadingView;
    private LinearLayout controlsView;
    private LinearLayout panelView;
    private LinearLayout drawBar;
    private Dialog currentDialog;
    private ColorSelectorView colorSelector;
    private TooltipController tooltip;
    /**
     * This is the width used each time a color is picked. It starts at 12 and follows the width
     * selector.
     */
    private float brushWidth = 12f;
    private StickersDrawingView stickersView;
    private EditorStickerView stickerPicker;
    private LinearLayout textBar;
    private BgColorFrameLayout stickerBackdrop;
    private ClippingView textReveal;
    private FiltersViewPager filters;

    /** The photo filters a swipe moves between: none, black and white, sepia. */
    static final ColorMatrix[] FILTERS = {null, new ColorMatrix(), new ColorMatrix()};

    static {
        // Index 1 drops all saturation to give gray. Index 2 does the same and then scales red,
        // green and blue by 1, 0.95 and 0.82; postConcat makes the tint come after the grayscale.
        // A gray pixel of 200 thus becomes 200, 190 and 164, a warm tone.
        FILTERS[1].setSaturation(0f);
        FILTERS[2].setSaturation(0f);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.95f, 0.82f, 1f);
        FILTERS[2].postConcat(tint);
    }
    /**
     * textStyle indexes StoryFontStyles.NAMES, and textBackground indexes that style's
     * backgrounds. Both start at 0.
     */
    private int textStyle;
    private int textBackground;

    public EditorScreen(MediaStoreEntry entry, Callback callback, Bundle options, ViewerScreen viewer) {
        this.entry = entry;
        this.callback = callback;
        this.options = options;
        this.viewer = viewer;
    }

    @Override
    protected View createView(Activity activity) {
        // The bitmap is decoded before any view is built because editorView shows it at once.
        bitmap = decode(entry.uri);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF000000);
        // A clickable root takes any tap its children leave, so the tap does not reach views
        // behind the editor.
        root.setClickable(true);
        editorView = new EditorView(activity);
        editorView.setImageBitmap(bitmap);
        root.addView(editorView);
        filters = new FiltersViewPager(activity);
        LinearLayout dots = new LinearLayout(activity);
        // There is one dot per filter, so the dots and the pager's count both follow FILTERS.
        for (int i = 0; i < FILTERS.length; i++) {
            dots.addView(new TabImageView(activity), new LinearLayout.LayoutParams(Screen.dp(24), Screen.dp(24)));
        }
        filters.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return FILTERS.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        filters.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float offset, int offsetPixels) {
                // Each dot gets the page and offset so it can shade itself during a swipe. The
                // filter itself changes only in onPageSelected.
                for (int i = 0; i < dots.getChildCount(); i++) {
                    ((TabImageView) dots.getChildAt(i)).updateSelection(i, page, offset);
                }
            }

            @Override
            public void onPageSelected(int page) {
                // Page 0 passes null, the no-filter entry.
                editorView.setFilter(FILTERS[page]);
            }
        });
        ((TabImageView) dots.getChildAt(0)).setSelection(1f);
        root.addView(filters);
        root.addView(dots, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        filters.animateIn();
        // The sticker layer is added after the pager, so it lies above it. A FrameLayout offers
        // touches to its top children first, so stickers get a touch before the pager does.
        stickersView = new StickersDrawingView(activity);
        editorView.setOverlay(stickersView);
        root.addView(stickersView);
        // Lying above the photo and stickers, this white view starts invisible and only flashes
        // after a crop.
        fadingView = new View(activity);
        fadingView.setBackgroundColor(0xFFFFFFFF);
        fadingView.setVisibility(View.INVISIBLE);
        root.addView(fadingView);
        controlsView = new LinearLayout(activity);
        button(controlsView, R.string.picker_cancel, v -> close());
        button(controlsView, R.string.picker_done, v -> save());
        root.addView(controlsView, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        panelView = new LinearLayout(activity);
        // The crop works on the current bitmap, so a second crop starts from the first one's
        // result.
        button(panelView, R.string.picker_crop, v -> openScreen(new CropScreen(bitmap, this::onCropped)));
        button(panelView, R.string.picker_draw, v -> setDrawing(true));
        button(panelView, R.string.picker_reset, v -> editorView.clear());
        button(panelView, R.string.picker_stickers, v -> openStickers());
        button(panelView, R.string.picker_text, v -> openText());
        // A picked sticker is added by its URL, and the picker closes.
        stickerPicker = new EditorStickerView(activity, sticker -> {
            stickersView.addPicture(sticker.getUrl());
            stickerBackdrop.setVisibility(View.GONE);
        });
        stickerBackdrop = new BgColorFrameLayout(activity);
        stickerBackdrop.addView(stickerPicker);
        stickerBackdrop.setVisibility(View.GONE);
        root.addView(stickerBackdrop, new FrameLayout.LayoutParams(-1, -1));
        textBar = new LinearLayout(activity);
        textBar.setBackgroundColor(0xCC000000);
        EditText text = new EditText(activity);
        textBar.addView(text, new LinearLayout.LayoutParams(0, -2, 1f));
        Button style = button(textBar, R.string.picker_text_style, null);
        Button background = button(textBar, R.string.picker_text_background, null);
        style.setOnClickListener(v -> {
            // Styles wrap around: with 3 names, style 2 goes to 0. The background resets to 0
            // because the new style may have fewer backgrounds.
            textStyle = (textStyle + 1) % StoryFontStyles.NAMES.length;
            textBackground = 0;
            style.setText(StoryFontStyles.NAMES[textStyle]);
            background.setText(StoryFontStyles.backgroundName(StoryFontStyles.NAMES[textStyle], 0));
        });
        background.setOnClickListener(v -> {
            String name = StoryFontStyles.NAMES[textStyle];
            // Backgrounds wrap within the current style: with 4, background 3 goes to 0.
            textBackground = (textBackground + 1) % StoryFontStyles.backgroundCount(name);
            background.setText(StoryFontStyles.backgroundName(name, textBackground));
        });
        button(textBar, R.string.picker_done, v -> {
            // Empty text adds nothing, yet the field is cleared and the bar hidden either way.
            // Text gets the drawing color and a width of three quarters of the editor plus one,
            // computed in integers: 1080 gives 811.
            if (text.length() > 0) {
                stickersView.addText(StoryFontStyles.createInfo(StoryFontStyles.NAMES[textStyle], textBackground,
                        text.getText().toString(), colorSelector.getSelectedColor(), editorView.getWidth() * 3 / 4 + 1));
            }
            text.setText("");
            textReveal.setVisibility(View.GONE);
        });
        textReveal = new ClippingView(activity);
        textReveal.addView(textBar);
        textReveal.setVisibility(View.GONE);
        root.addView(textReveal, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        root.addView(panelView, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        drawBar = new LinearLayout(activity);
        drawBar.setVisibility(View.GONE);
        drawBar.setOrientation(LinearLayout.VERTICAL);
        // A color change reapplies the brush with the stored width.
        colorSelector = new ColorSelectorView(activity, color -> editorView.setBrush(color, brushWidth));
        drawBar.addView(colorSelector);
        // The assignment stores the width, so later color picks keep it.
        drawBar.addView(new WidthSelectorView(activity, width -> editorView.setBrush(colorSelector.getSelectedColor(), brushWidth = width)));
        button(drawBar, R.string.picker_done, v -> setDrawing(false));
        TextView hint = new TextView(activity);
        hint.setText(R.string.picker_draw_hint);
        hint.setVisibility(View.GONE);
        // The hint starts hidden; setDrawing shows it through the tooltip for 1500 ms.
        root.addView(hint, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        tooltip = new TooltipController(hint);
        // The draw bar sits in the same bottom slot as the panel but is added later, so it lies
        // above it. It starts gone.
        root.addView(drawBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return root;
    }

    /** Shows the sticker picker with the user's packs, loaded from the server. */
    private void openStickers() {
        stickerBackdrop.setVisibility(View.VISIBLE);
        // ArgbEvaluator blends each channel separately, whereas a plain int animation would step
        // through the packed value and pass through unrelated colors. The fade runs from fully
        // transparent to the dimmed black.
        ObjectAnimator fade = ObjectAnimator.ofInt(stickerBackdrop, BgColorFrameLayout.BACKGROUND_COLOR, 0, 0xCC000000);
        fade.setEvaluator(new ArgbEvaluator());
        fade.setDuration(200).start();
        // On a load error, the backdrop hides again, so no empty picker is left open.
        new StoreGetStickerPacks().toUiObservable().subscribe(stickerPicker::setPacks, e -> stickerBackdrop.setVisibility(View.GONE));
    }

    /** Shows the text bar, revealed from the right. */
    private void openText() {
        textReveal.setVisibility(View.VISIBLE);
        // The clip starts at the parent's full width, so the bar begins fully hidden. The clip
        // then shrinks to 0 over 200 ms.
        ObjectAnimator.ofInt(textReveal, ClippingView.CLIP_LEFT, ((View) textReveal.getParent()).getWidth(), 0).setDuration(200).start();
    }

    /** Drawing mode hides the panel and controls and shows the draw bar; leaving it undoes that. */
    void setDrawing(boolean drawing) {
        // Filter swipes are off while drawing and back on when drawing ends.
        filters.setSwipeEnabled(!drawing);
        if (drawing) {
            tooltip.show(1500);
            // The panel slides down by its own height. PanelHideListener then hides the panel and
            // controls and shows the draw bar.
            panelView.animate().translationY(panelView.getHeight()).setDuration(200).setListener(new PanelHideListener(this, drawBar, 0)).start();
        } else {
            drawBar.setVisibility(View.GONE);
            // The listener is removed before cancel because cancel ends the animation with
            // onAnimationEnd. Otherwise that call would hide the panel and show the draw bar right
            // after this branch restored them.
            panelView.animate().setListener(null).cancel();
            panelView.setTranslationY(0);
            panelView.setVisibility(View.VISIBLE);
            controlsView.setVisibility(View.VISIBLE);
        }
        // Posted to the view's queue, the flag is applied after the work already queued on the
        // main thread.
        editorView.post(new SetActiveRunnable(this, drawing));
    }

    /** The crop's result replaces the picture, with a white flash that fades out. */
    void onCropped(Bitmap cropped) {
        // The editor view is cleared, as the reset button does, before the new picture is shown.
        bitmap = cropped;
        editorView.clear();
        fadingView.setAlpha(1f);
        fadingView.setVisibility(View.VISIBLE);
        fadingView.animate().alpha(0f).setDuration(300).setListener(new FlashFadeListener(this)).start();
        // Refresh is posted, so the new bitmap is set on the editor view after the current frame's
        // work.
        editorView.post(new RefreshRunnable(this));
    }

    private void save() {
        // Controls dim to half while saving. DialogDismissListener brings them back to full.
        controlsView.animate().alpha(0.5f).setDuration(200).start();
        new SaveThread(this, getActivity()).start();
    }

    @Override
    public void close() {
        super.close();
        // The callback is optional; without one, closing only closes the screen.
        if (callback != null) {
            callback.onFinished();
        }
    }

    static View getFadingView(EditorScreen s) {
        return s.fadingView;
    }

    static View getControlsView(EditorScreen s) {
        return s.controlsView;
    }

    static View getPanelView(EditorScreen s) {
        return s.panelView;
    }

    static EditorView getEditorView(EditorScreen s) {
        return s.editorView;
    }

    static void setCurrentDialog(EditorScreen s, Dialog dialog) {
        // A dialog stored here gets DialogDismissListener; passing null only clears the field.
        s.currentDialog = dialog;
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogDismissListener(s));
        }
    }

    static void refresh(EditorScreen s) {
        // The editor view is set to whatever bitmap is current, such as a fresh crop result, and
        // redrawn.
        s.editorView.setImageBitmap(s.bitmap);
        s.editorView.invalidate();
    }

    static class FlashFadeListener extends AnimatorListenerAdapter {
        final EditorScreen screen;

        FlashFadeListener(EditorScreen screen) {
            this.screen = screen;
        }

        /**
         * When the fade ends, hide the fading view. 4 is View.INVISIBLE, which keeps its layout space.
         */
        public void onAnimationEnd(Animator animator) {
            EditorScreen.getFadingView(this.screen).setVisibility(4);
        }
    }

    /**
     * Saves the edited photo off the main thread behind a loading dialog, then hands the file to the
     * activity as the result.
     */
    static class SaveThread extends Thread {
        final EditorScreen screen;
        final Activity activity;

        SaveThread(EditorScreen screen, Activity activity) {
            this.screen = screen;
            this.activity = activity;
        }

        @Override
        public void run() {
            // ShowLoadingDialogRunnable fills this on the main thread, and the result runnable
            // reads it there. This thread posts both in that order, so the dialog is set by the
            // time it is read.
            final AtomicReference<Dialog> dialog = new AtomicReference<>();
            activity.runOnUiThread(new ShowLoadingDialogRunnable(this, dialog));
            File file = FileUtils.createImageFile();
            boolean saved;
            // The try-with-resources closes the stream. Any exception, in render or compress
            // included, counts as a failed save.
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap result = EditorScreen.getEditorView(screen).render(screen.bitmap);
                // The edited picture is written as JPEG at quality 90.
                saved = result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                saved = false;
            }
            // This final copy is what the UI lambda reads.
            final boolean ok = saved;
            activity.runOnUiThread(() -> {
                // Storing the dialog first attaches DialogDismissListener, so the dismiss that
                // follows fades the controls back to full alpha and clears the field.
                EditorScreen.setCurrentDialog(screen, dialog.get());
                if (dialog.get() != null) {
                    dialog.get().dismiss();
                }
                if (ok) {
                    ((AttachResulter) activity).deliverResult(SelectionContext.createFileIntent(file));
                } else {
                    // A failed save deletes its file and shows a toast instead of a result.
                    FileUtils.delete(file);
                    Toast.makeText(activity, R.string.picker_error, Toast.LENGTH_SHORT).show();
                }
            });
        }

        static class ShowLoadingDialogRunnable implements Runnable {
            final AtomicReference atomicDialog;
            final SaveThread outer;

            ShowLoadingDialogRunnable(SaveThread outer, AtomicReference atomicDialog) {
                this.outer = outer;
                this.atomicDialog = atomicDialog;
            }

            /**
             * The dialog is stored in the shared reference before it is shown, so whoever holds the
             * reference can later reach and dismiss it.
             */
            public void run() {
                atomicDialog.set(LoadingDialog.create(outer.activity, Integer.valueOf(2131822768)));
                ((Dialog) atomicDialog.get()).show();
            }
        }
    }

    static class DialogDismissListener implements DialogInterface.OnDismissListener {
        final EditorScreen screen;

        DialogDismissListener(EditorScreen screen) {
            this.screen = screen;
        }

        /**
         * When the dialog closes, fade the controls back in over 200 ms and clear the current dialog.
         */
        public void onDismiss(DialogInterface dialogInterface) {
            EditorScreen.getControlsView(this.screen).animate().alpha(1.0f).setDuration(200L).start();
            EditorScreen.setCurrentDialog(this.screen, null);
        }
    }

    static class RefreshRunnable implements Runnable {
        final EditorScreen screen;

        RefreshRunnable(EditorScreen screen) {
            this.screen = screen;
        }

        /**
         * Wraps the screen refresh so it can be posted and run later.
         */
        public void run() {
            EditorScreen.refresh(this.screen);
        }
    }

    static class PanelHideListener extends AnimatorListenerAdapter {
        final View view;
        final int translationY;
        final EditorScreen screen;

        PanelHideListener(EditorScreen screen, View view, int translationY) {
            this.screen = screen;
            this.view = view;
            this.translationY = translationY;
        }

        /**
         * After the animation, hide the panel and controls (8 is View.GONE). Then restore the view's
         * translation and make it visible (0 is View.VISIBLE).
         */
        public void onAnimationEnd(Animator animator) {
            EditorScreen.getPanelView(this.screen).setVisibility(8);
            EditorScreen.getControlsView(this.screen).setVisibility(8);
            view.setTranslationY(translationY);
            view.setVisibility(0);
        }
    }

    static class SetActiveRunnable implements Runnable {
        final boolean flag;
        final EditorScreen screen;

        SetActiveRunnable(EditorScreen screen, boolean flag) {
            this.screen = screen;
            this.flag = flag;
        }

        /**
         * Applies the active flag captured at construction to the editor view.
         */
        public void run() {
            EditorScreen.getEditorView(this.screen).setActive(flag);
        }
    }
}
