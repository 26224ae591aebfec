/*
 * Stacks a 56-dp tab strip over a four-column sticker grid that takes the remaining height.
 * setPacks rebuilds one text tab per pack and shows the first pack; selectPack marks the chosen
 * tab and gives the grid a fresh adapter for that pack. Each sticker cell sends taps to the view's
 * listener with the sticker it last bound.
 */
package com.vk.attachpicker.stickers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.core.util.Screen;
import com.vk.dto.stickers.StickerItem;
import com.vk.dto.stickers.StickerStockItem;
import com.vk.imageloader.view.VKImageView;

import java.util.List;

/**
 * The editor's sticker picker: the packs' tabs in a pill-shaped strip over the stickers of the
 * chosen pack; a tap on a sticker goes to the listener.
 */
public class EditorStickerView extends LinearLayout {

    public interface StickerListener {
        void onStickerSelected(StickerItem sticker);
    }

    private final StickerListener listener;
    private final LinearLayout tabs;
    private final RecyclerView grid;
    private List<? extends StickerStockItem> packs;

    public EditorStickerView(Context context, StickerListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        StickersTabStripContainer strip = new StickersTabStripContainer(context);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        tabs = new LinearLayout(context);
        scroll.addView(tabs);
        strip.addView(scroll);
        addView(strip, new LayoutParams(-1, Screen.dp(56)));
        grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        // A height of 0 with weight 1 lets the grid fill whatever height the strip leaves.
        addView(grid, new LayoutParams(-1, 0, 1f));
    }

    /**
     * Package-level access to the listener for classes outside this view.
     */
    static StickerListener getStickerListener(EditorStickerView view) {
        return view.listener;
    }

    /** Shows a tab for each pack, and the first pack's stickers. */
    public void setPacks(List<? extends StickerStockItem> packs) {
        this.packs = packs;
        tabs.removeAllViews();
        for (int i = 0; i < packs.size(); i++) {
            // A final copy of i for the click lambda, which needs each tab's own position.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(packs.get(i).getTitle());
            tab.setPadding(Screen.dp(12), Screen.dp(12), Screen.dp(12), Screen.dp(12));
            tab.setOnClickListener(v -> selectPack(index));
            tabs.addView(tab);
        }
        // With an empty list no tab is made and the grid keeps whatever adapter it had.
        if (!packs.isEmpty()) {
            selectPack(0);
        }
    }

    public void selectPack(int index) {
        // Only the tab at index is marked selected; all others are cleared.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == index);
        }
        // Needs setPacks to have run first and index within packs, or the get throws.
        grid.setAdapter(new StickerStockAdapter(this, packs.get(index)));
    }

    public RecyclerView getGrid() {
        return grid;
    }

    /** One sticker's picture; a tap hands the sticker to the listener. */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        private StickerItem sticker;

        public StickerViewHolder(Context context, StickerListener listener) {
            super(new VKImageView(context));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(80)));
            // Hands over the sticker from the last bind; before any bind that is null.
            itemView.setOnClickListener(v -> listener.onStickerSelected(sticker));
        }

        public void bind(StickerItem sticker) {
            this.sticker = sticker;
            ((VKImageView) itemView).load(sticker.getUrl());
        }
    }
}
