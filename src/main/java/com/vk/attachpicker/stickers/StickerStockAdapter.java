/*
 * Shows the sticker images of one stock item in a RecyclerView. Item count and stable ids come
 * from the item's sticker id array, while binding reads the sticker array at the same position, so
 * the two arrays must stay parallel. Every holder is created with the listener taken from the
 * owning EditorStickerView.
 */
package com.vk.attachpicker.stickers;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.vk.dto.stickers.StickerStockItem;

class StickerStockAdapter extends RecyclerView.Adapter<EditorStickerView.StickerViewHolder> {

    private final EditorStickerView editorStickerView;
    private final StickerStockItem stockItem;

    public StickerStockAdapter(EditorStickerView editorStickerView, StickerStockItem stockItem) {
        this.editorStickerView = editorStickerView;
        // Stable ids let RecyclerView keep a holder tied to the same sticker across data changes;
        // the call must happen before an observer is attached, which the constructor guarantees.
        setHasStableIds(true);
        this.stockItem = stockItem;
    }

    @Override
    public long getItemId(int position) {
        return stockItem.getStickerIds()[position].intValue();
    }

    @Override
    public EditorStickerView.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EditorStickerView.StickerViewHolder(parent.getContext(),
                EditorStickerView.getStickerListener(editorStickerView));
    }

    @Override
    public void onBindViewHolder(EditorStickerView.StickerViewHolder holder, int position) {
        holder.bind(stockItem.getStickers()[position]);
    }

    @Override
    public int getItemCount() {
        return stockItem.getStickerIds().length;
    }
}
