package com.vk.catalog.core;

import com.vk.catalog.core.b.CatalogEvents1;
import com.vk.catalog.core.holder.CatalogViewHolderFactory;
import com.vk.catalog.core.model.Block;
import com.vk.catalog.core.model.Section;
import com.vk.o.BaseScreenListener;
import com.vk.o.ScreenPresenter;

import java.util.List;

/**
 * Groups the catalog view, screen and block contracts as nested interfaces.
 */
public interface CatalogContract {

    /**
     * showData takes V, while handleEvents accepts events with any payload type.
     */
    interface CatalogView<V> extends BaseScreenListener {
        void showData(V v);

        void handleEvents(CatalogEvents1<?> events);
    }

    interface CatalogScreenView extends ScreenPresenter<CatalogScreenState> {
        void showSections(List<? extends Section<? extends Block>> list);

        void hideLoading();

        void showError(String str);
    }

    /**
     * Fixed to CatalogBlockState and Block, and adds access to the view-holder factory.
     */
    public interface CatalogBlockContract extends BlockContract<CatalogBlockState, Block> {
        CatalogViewHolderFactory getViewHolderFactory();
    }
}
