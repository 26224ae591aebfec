/*
 * Builds one gift cell in code: a 96 dp square picture above a price label, stacked vertically in
 * a LinearLayout that serves as the row's item view. Binding loads the image at that size, writes
 * the price through a plural resource and sets the cell's alpha from the State given by setState.
 * A tap passes the last bound item to the Listener set by setListener. setState and setListener
 * return the holder so they can be chained after construction.
 */
package com.dalsaza.lite.fragments.g;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.CatalogedGift;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.vk.core.util.Screen;
import com.vk.imageloader.view.VKImageView;

/**
 * One gift of a catalog row: its picture and price; gifts dearer than the balance are dimmed.
 */
class GiftHolder extends RecyclerHolder<CatalogedGift> {

    interface Listener {
        void onGiftClick(CatalogedGift gift);
    }

    /** What the catalog knows of the user: the votes they have. */
    static class State {
        final int balance;

        State(int balance) {
            this.balance = balance;
        }
    }

    private final VKImageView image;
    private final TextView price;
    private Listener listener;
    private State state;

    GiftHolder(ViewGroup parent) {
        super(new LinearLayout(parent.getContext()));
        LinearLayout layout = (LinearLayout) itemView;
        layout.setOrientation(LinearLayout.VERTICAL);
        image = new VKImageView(parent.getContext());
        layout.addView(image, new LinearLayout.LayoutParams(Screen.dp(96), Screen.dp(96)));
        price = new TextView(parent.getContext());
        layout.addView(price);
        itemView.setOnClickListener(v -> {
            // Taps are dropped until a listener is set and until the first bind has filled item.
            if (listener != null && item != null) {
                listener.onGiftClick(item);
            }
        });
    }

    GiftHolder setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    GiftHolder setState(State state) {
        this.state = state;
        return this;
    }

    @Override
    protected void bindItem(CatalogedGift gift) {
        image.load(gift.gift.getImageUrl(Screen.dp(96)));
        // The price is both the plural selector and the format argument, so the wording can change
        // with the number.
        price.setText(getResources().getQuantityString(R.plurals.gift_price, gift.price, gift.price));
        // Full opacity when no State was set or the price fits: with balance 10, a price of 10
        // stays at 1 and a price of 11 drops to 0.4. Dimming only marks the cell, so the click
        // still reaches the listener.
        itemView.setAlpha(state == null || gift.price <= state.balance ? 1f : 0.4f);
    }
}
