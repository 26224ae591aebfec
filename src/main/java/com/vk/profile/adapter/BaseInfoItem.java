/*
 * Base class for profile list items. Subclasses create their RecyclerHolder and report an item
 * type. This class keeps mutable layout state (visibility, enabled flag, span size, offset and
 * view type) and an optional AutoPlay for the adapter to read and write.
 */
package com.vk.profile.adapter;

import android.view.ViewGroup;

import com.dalsaza.lite.media.AutoPlay;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

public abstract class BaseInfoItem {
    private AutoPlay autoPlay;
    private boolean enabled;
    private int offset;
    private int spanSize;
    /**
     * Starts at 0; unlike the other fields, its accessors can be overridden, so subclasses may
     * compute the view type differently.
     */
    private int viewType;
    private boolean visible;

    public abstract RecyclerHolder<? extends BaseInfoItem> createHolder(ViewGroup viewGroup);

    public abstract int getItemType();

    public int getFooterCount() {
        return 0;
    }

    /**
     * Returns null, meaning no section title, for every offset unless a subclass overrides it.
     */
    public String getSectionTitle(int offset) {
        return null;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean z) {
        this.visible = z;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean z) {
        this.enabled = z;
    }

    public final int getSpanSize() {
        return this.spanSize;
    }

    public final void setSpanSize(int i) {
        this.spanSize = i;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int i) {
        this.offset = i;
    }

    public int getViewType() {
        return this.viewType;
    }

    public void setViewType(int i) {
        this.viewType = i;
    }

    public final AutoPlay getAutoPlay() {
        return this.autoPlay;
    }

    public final void setAutoPlay(AutoPlay autoPlay) {
        this.autoPlay = autoPlay;
    }
}
