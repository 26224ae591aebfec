package com.vk.catalog.core;

import com.vk.catalog.core.b.CatalogClickEvent;
import com.vk.catalog.core.holder.CatalogViewHolderFactory;
import com.vk.catalog.core.model.Block;
import com.vk.catalog.core.model.Section;
import com.vk.o.BaseScreenListener;
import com.vk.lists.PaginationHelper;
import com.vk.o.ScreenPresenter;

import android.app.Activity;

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

        void handleEvents(CatalogClickEvent<?> events);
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

    /**
     * A list of catalog items (blocks of a section, or items of a block) with its presenter P.
     */
    interface BlockContract<P extends BaseScreenListener, T> {
        P getPresenter();

        /** Shows the items and binds the builder's pagination helper to the list. */
        PaginationHelper attachPagination(List<T> items, PaginationHelper.PaginationBuilder builder);

        Activity getActivity();

        void updateItem(long id);

        void removeItem(long id);

        void reload();

        /** Appends a loaded page. */
        void setItems(List<T> items);

        void scrollToTop();

        /** Columns of the list's grid (see {@link BlockContractHelper}). */
        default int getColumnCount() {
            return BlockContractHelper.getColumnCount(this);
        }

        /** Items asked for per page: one grid row of items. */
        default int getPageSize() {
            return getColumnCount();
        }
    }

    /**
     * The presenter of one block's items.
     */
    interface CatalogBlockState extends CatalogView<CatalogBlockContract> {
        void refresh();

        void removeBlock(long id);

        void updateBlock(long id);

        Block getBlock();
    }

    /**
     * The state that a catalog screen shows.
     */
    interface CatalogScreenState {
    }

    /**
     * The presenter of one section's blocks.
     */
    interface CatalogPresenter extends CatalogView<CatalogViewContract> {
        void setupPagination();

        void refresh();

        void removeSection(long id);

        void updateSection(long id);

        Section<?> getSection();

        void loadNextPage();
    }

    /**
     * The list of one section's blocks.
     */
    interface CatalogViewContract extends BlockContract<CatalogPresenter, Block> {
    }
}
