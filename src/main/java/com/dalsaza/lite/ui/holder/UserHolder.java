/*
 * Builds a user row in code: a horizontal LinearLayout holding a 48 dp photo and the name, padded
 * 12 dp from the photo. Instances come from create, which builds the layout in the parent's
 * context. Binding loads the photo and sets the full name. A tap passes the bound user to the
 * listener set by setClickListener, which returns the holder for chaining.
 */
package com.dalsaza.lite.ui.holder;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.functions.VoidF1;
import com.vk.core.util.Screen;
import com.vk.imageloader.view.VKImageView;

/**
 * A user row: photo and name; a tap tells the click listener.
 */
public class UserHolder extends RecyclerHolder<UserProfile> {
    private final VKImageView photo;
    private final TextView name;
    private VoidF1<UserProfile> clickListener;

    /**
     * Private, so rows are made only through create. Because nothing is inflated, the base class's
     * parent field stays null.
     */
    private UserHolder(LinearLayout layout) {
        super(layout);
        int size = Screen.dp(48);
        photo = new VKImageView(layout.getContext());
        layout.addView(photo, new LinearLayout.LayoutParams(size, size));
        name = new TextView(layout.getContext());
        name.setPadding(Screen.dp(12), 0, 0, 0);
        layout.addView(name);
        itemView.setOnClickListener(v -> {
            // Taps are dropped until a listener is set and until the first bind has filled item.
            if (clickListener != null && item != null) {
                clickListener.f(item);
            }
        });
    }

    public static UserHolder create(ViewGroup parent) {
        return new UserHolder(new LinearLayout(parent.getContext()));
    }

    public UserHolder setClickListener(VoidF1<UserProfile> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    protected void bindItem(UserProfile user) {
        photo.load(user.photo);
        name.setText(user.fullName);
    }
}
