package com.dalsaza.lite.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A list row bound to one item at a time.
 */
public abstract class RecyclerHolder<T> extends RecyclerView.ViewHolder {

    /** The item last bound. */
    protected T item;

    /** The list the row was made for; null when the row was made from a view. */
    protected ViewGroup parent;

    public RecyclerHolder(View view) {
        super(view);
    }

    /** Inflates layoutRes into parent's context without attaching it. */
    public RecyclerHolder(int layoutRes, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
        this.parent = parent;
    }

    public final void bind(T item) {
        this.item = item;
        bindItem(item);
    }

    protected abstract void bindItem(T item);

    public ViewGroup getParent() {
        return parent;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return itemView.getResources();
    }

    public String getString(@StringRes int res, Object... args) {
        return getContext().getString(res, args);
    }
}
