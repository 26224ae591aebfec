package com.vk.attachpicker.f;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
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

import com.dalsaza.lite.R;
import com.vk.api.store.StoreGetStickerPacks;
import com.vk.attachpicker.stickers.EditorStickerView;
import com.vk.attachpicker.stickers.StickersDrawingView;
import com.vk.attachpicker.stickers.text.StoryFontStyles;
import com.vk.attachpicker.util.TooltipController;
import com.vk.attachpicker.widget.BgColorFrameLayout;
import com.vk.attachpicker.widget.ClippingView;
import com.vk.attachpicker.widget.ColorSelectorView;
import com.vk.attachpicker.widget.FiltersViewPager;
import com.vk.attachpicker.widget.TabImageView;
import com.vk.attachpicker.widget.WidthSelectorView;
import com.vk.core.util.Screen;
import com.vk.mediastore.system.MediaStoreEntry;

/**
 * The photo editor: crop, draw and clear; "done" saves the edited photo to a new file, which
 * comes back as the result intent's data.
 */
public class EditorScreen extends PickerScreen {

    private final MediaStoreEntry entry;
    private final Callback callback;
    private final Bundle options;
    private final ViewerScreen viewer;
    Bitmap bitmap;
    private EditorView editorView;
    private View fadingView;
    private LinearLayout controlsView;
    private LinearLayout panelView;
    private LinearLayout drawBar;
    private Dialog currentDialog;
    private ColorSelectorView colorSelector;
    private TooltipController tooltip;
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
        FILTERS[1].setSaturation(0f);
        FILTERS[2].setSaturation(0f);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.95f, 0.82f, 1f);
        FILTERS[2].postConcat(tint);
    }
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
        bitmap = decode(entry.uri);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xFF000000);
        root.setClickable(true);
        editorView = new EditorView(activity);
        editorView.setImageBitmap(bitmap);
        root.addView(editorView);
        filters = new FiltersViewPager(activity);
        LinearLayout dots = new LinearLayout(activity);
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
                for (int i = 0; i < dots.getChildCount(); i++) {
                    ((TabImageView) dots.getChildAt(i)).updateSelection(i, page, offset);
                }
            }

            @Override
            public void onPageSelected(int page) {
                editorView.setFilter(FILTERS[page]);
            }
        });
        ((TabImageView) dots.getChildAt(0)).setSelection(1f);
        root.addView(filters);
        root.addView(dots, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        filters.animateIn();
        stickersView = new StickersDrawingView(activity);
        editorView.setOverlay(stickersView);
        root.addView(stickersView);
        fadingView = new View(activity);
        fadingView.setBackgroundColor(0xFFFFFFFF);
        fadingView.setVisibility(View.INVISIBLE);
        root.addView(fadingView);
        controlsView = new LinearLayout(activity);
        button(controlsView, R.string.picker_cancel, v -> close());
        button(controlsView, R.string.picker_done, v -> save());
        root.addView(controlsView, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
        panelView = new LinearLayout(activity);
        button(panelView, R.string.picker_crop, v -> openScreen(new CropScreen(bitmap, this::onCropped)));
        button(panelView, R.string.picker_draw, v -> setDrawing(true));
        button(panelView, R.string.picker_reset, v -> editorView.clear());
        button(panelView, R.string.picker_stickers, v -> openStickers());
        button(panelView, R.string.picker_text, v -> openText());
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
            textStyle = (textStyle + 1) % StoryFontStyles.NAMES.length;
            textBackground = 0;
            style.setText(StoryFontStyles.NAMES[textStyle]);
            background.setText(StoryFontStyles.backgroundName(StoryFontStyles.NAMES[textStyle], 0));
        });
        background.setOnClickListener(v -> {
            String name = StoryFontStyles.NAMES[textStyle];
            textBackground = (textBackground + 1) % StoryFontStyles.backgroundCount(name);
            background.setText(StoryFontStyles.backgroundName(name, textBackground));
        });
        button(textBar, R.string.picker_done, v -> {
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
        colorSelector = new ColorSelectorView(activity, color -> editorView.setBrush(color, brushWidth));
        drawBar.addView(colorSelector);
        drawBar.addView(new WidthSelectorView(activity, width -> editorView.setBrush(colorSelector.getSelectedColor(), brushWidth = width)));
        button(drawBar, R.string.picker_done, v -> setDrawing(false));
        TextView hint = new TextView(activity);
        hint.setText(R.string.picker_draw_hint);
        hint.setVisibility(View.GONE);
        root.addView(hint, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        tooltip = new TooltipController(hint);
        root.addView(drawBar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        return root;
    }

    /** Shows the sticker picker with the user's packs, loaded from the server. */
    private void openStickers() {
        stickerBackdrop.setVisibility(View.VISIBLE);
        ObjectAnimator fade = ObjectAnimator.ofInt(stickerBackdrop, BgColorFrameLayout.BACKGROUND_COLOR, 0, 0xCC000000);
        fade.setEvaluator(new ArgbEvaluator());
        fade.setDuration(200).start();
        new StoreGetStickerPacks().toUiObservable().subscribe(stickerPicker::setPacks, e -> stickerBackdrop.setVisibility(View.GONE));
    }

    /** Shows the text bar, revealed from the right. */
    private void openText() {
        textReveal.setVisibility(View.VISIBLE);
        ObjectAnimator.ofInt(textReveal, ClippingView.CLIP_LEFT, ((View) textReveal.getParent()).getWidth(), 0).setDuration(200).start();
    }

    /** Drawing mode hides the panel and controls and shows the draw bar; leaving it undoes that. */
    void setDrawing(boolean drawing) {
        filters.setSwipeEnabled(!drawing);
        if (drawing) {
            tooltip.show(1500);
            panelView.animate().translationY(panelView.getHeight()).setDuration(200).setListener(new EditorScreen$37(this, drawBar, 0)).start();
        } else {
            drawBar.setVisibility(View.GONE);
            panelView.animate().setListener(null).cancel();
            panelView.setTranslationY(0);
            panelView.setVisibility(View.VISIBLE);
            controlsView.setVisibility(View.VISIBLE);
        }
        editorView.post(new EditorScreen$51(this, drawing));
    }

    /** The crop's result replaces the picture, with a white flash that fades out. */
    void onCropped(Bitmap cropped) {
        bitmap = cropped;
        editorView.clear();
        fadingView.setAlpha(1f);
        fadingView.setVisibility(View.VISIBLE);
        fadingView.animate().alpha(0f).setDuration(300).setListener(new EditorScreen$17(this)).start();
        editorView.post(new EditorScreen$34(this));
    }

    private void save() {
        controlsView.animate().alpha(0.5f).setDuration(200).start();
        new EditorScreen$28(this, getActivity()).start();
    }

    @Override
    public void close() {
        super.close();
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
        s.currentDialog = dialog;
        if (dialog != null) {
            dialog.setOnDismissListener(new EditorScreen$30(s));
        }
    }

    static void refresh(EditorScreen s) {
        s.editorView.setImageBitmap(s.bitmap);
        s.editorView.invalidate();
    }
}
