/*
 * Shows one gift category as a horizontally scrolling row: the holder's item view is itself a list
 * whose adapter draws the category's gifts. Each bind swaps in the category's gift list, hands the
 * adapter to the category and refreshes it. Side padding, gift listener, gift state, image size
 * and row height are all read from the owning GiftsCatalogFragment. Every row attaches the same
 * shared scroll listener.
 */
package com.dalsaza.lite.fragments.g;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.api.models.GiftCategory;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import java.util.List;

import me.grishka.appkit.views.UsableRecyclerView;

class GiftCategoryHolder
        extends RecyclerHolder<GiftCategory> {
    final GiftsCatalogFragment fragment;
    private final RecyclerView.Adapter adapter;
    private final UsableRecyclerView recyclerView;
    int selectedIndex = -1;
    private List<CatalogedGift> gifts;
    private int lastHeight;

    public GiftCategoryHolder(GiftsCatalogFragment fragment, ViewGroup parent) {
        // The item view is created right here, so the cast to UsableRecyclerView below always
        // holds.
        super(new UsableRecyclerView(parent.getContext()));
        this.fragment = fragment;
        this.recyclerView = ((UsableRecyclerView) this.itemView);
        this.recyclerView.setNestedScrollingEnabled(false);
        // With clipping off, gifts scroll through the side padding instead of being cut off at its
        // edge.
        this.recyclerView.setClipToPadding(false);
        this.recyclerView.setPadding(GiftsCatalogFragment.getSidePadding(fragment), 0, GiftsCatalogFragment.getSidePadding(fragment), 0);
        // Orientation 0 is horizontal, and the layout is not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        UsableRecyclerView list = this.recyclerView;
        RecyclerView.Adapter giftsAdapter = new CategoryGiftsAdapter();
        this.adapter = giftsAdapter;
        list.setAdapter(giftsAdapter);
        // Removing before adding keeps the shared listener from being registered twice on this
        // list.
        this.recyclerView.removeOnScrollListener(GiftsCatalogFragment.getSharedListHelper());
        this.recyclerView.addOnScrollListener(GiftsCatalogFragment.getSharedListHelper());
    }

    @Override
    public void bindItem(GiftCategory category) {
        this.gifts = category.gifts;
        category.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // lastHeight starts at 0, so the first bind sets the minimum height unless the row height
        // is 0; later binds touch it only when the fragment's row height has changed.
        if (this.lastHeight != GiftsCatalogFragment.getRowHeight(this.fragment)) {
            this.lastHeight = GiftsCatalogFragment.getRowHeight(this.fragment);
            this.recyclerView.setMinimumHeight(GiftsCatalogFragment.getRowHeight(this.fragment));
        }
    }

    private class CategoryGiftsAdapter
            extends me.grishka.appkit.views.UsableRecyclerView.a<GiftHolder> {
        private CategoryGiftsAdapter() {
        }

        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GiftHolder(parent).setListener(GiftsCatalogFragment.getGiftListener(fragment)).setState(GiftsCatalogFragment.getGiftState(fragment));
        }

        public void onBindViewHolder(GiftHolder holder, int position) {
            // State is set again on every bind, not only at creation, so a recycled holder picks
            // up the fragment's current state.
            holder.setState(GiftsCatalogFragment.getGiftState(fragment)).bind(gifts.get(position));
        }

        public int getItemCount() {
            // gifts stays null until the first bindItem, so the row shows nothing before then.
            if (gifts == null) {
                return 0;
            }
            return gifts.size();
        }

        public String e(int position, int image) {
            // The image argument is ignored; the size always comes from the fragment.
            return gifts.get(position).gift.getImageUrl(GiftsCatalogFragment.getImageSize(fragment));
        }

        public int g(int position) {
            return 1;
        }
    }
}
