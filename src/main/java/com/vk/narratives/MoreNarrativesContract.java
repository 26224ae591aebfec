/*
 * Defines how a narratives presenter and its view talk: the view shows or hides progress, renders
 * one narrative or a list of recycler items, builds a pagination helper from a builder and applies
 * big or small styling for a given column count.
 */
package com.vk.narratives;

import com.vk.common.recycler.RecyclerItem;
import com.vk.dto.narratives.Narrative;
import com.vk.lists.PaginationHelper.PaginationBuilder;
import com.vk.lists.PaginationHelper;
import com.vk.o.BaseContractHelper;
import com.vk.o.BaseContractListener;
import com.vk.o.BaseContractPresenter;
import com.dalsaza.lite.data.VKList;

public interface MoreNarrativesContract {

    public interface Presenter extends BaseContractListener {
        public static final class DefaultImpls {
            /**
             * Shared onDestroy for any Presenter; it only forwards to BaseContractHelper.
             */
            public static void onDestroy(Presenter $this) {
                BaseContractHelper.onDestroy($this);
            }
        }
    }

    public interface View2 extends BaseContractPresenter<Presenter> {
        void showProgress();

        PaginationHelper createPaginationHelper(PaginationBuilder paginationBuilder);

        void showNarrative(Narrative narrative);

        void showItems(VKList<RecyclerItem> items);

        int getColumnCount();

        void hideProgress();

        void setupBigStyle(int columnCount);

        void setupSmallStyle(int columnCount);
    }
}
