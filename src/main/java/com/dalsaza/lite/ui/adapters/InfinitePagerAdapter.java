/*
 * Wraps another PagerAdapter so a ViewPager can page past the last page back to the first. It
 * reports a count of Integer.MAX_VALUE and maps each position onto the wrapped adapter with a
 * modulo. Page creation, removal and identity checks are delegated to the wrapped adapter.
 * Data-set observers are registered on both adapters, so changes in the wrapped one reach the
 * pager.
 */
package com.dalsaza.lite.ui.adapters;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

/**
 * Pages another adapter's pages round and round: position n shows page n modulo the real count.
 */
public class InfinitePagerAdapter extends PagerAdapter {
    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    /** One page doesn't go round. */
    @Override
    public int getCount() {
        // With 0 or 1 real pages the real count is reported, so a lone page cannot be swiped round
        // and no position is ever taken modulo zero.
        return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 real pages, position 7 shows page 1 (7 % 3).
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same modulo, so the page destroyed is the one created for this position.
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(android.view.View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Registering the observer on both adapters lets the pager hear notifyDataSetChanged from
        // either one.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        adapter.unregisterDataSetObserver(observer);
    }
}
