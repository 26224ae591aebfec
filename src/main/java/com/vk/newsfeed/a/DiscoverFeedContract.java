/*
 * Declares a discover-feed type that is both an entries-list presenter and a pagination source of
 * DiscoverItemsResponse pages, with data loading and Bundle argument handling.
 */
package com.vk.newsfeed.a;

import android.os.Bundle;

import com.vk.discover.DiscoverItemsResponse;
import com.vk.lists.PaginationHelper.PaginationDataSource;

public interface DiscoverFeedContract extends EntriesListContract {

    public interface DiscoverView extends EntriesListPresenter, PaginationDataSource<DiscoverItemsResponse> {
        void loadData();

        void handleArguments(Bundle bundle);
    }
}
