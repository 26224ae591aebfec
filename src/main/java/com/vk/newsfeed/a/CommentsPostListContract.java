/*
 * Groups the comments view and presenter types: the view also reports scroll-to-top, and the
 * presenter also serves as a pagination data source.
 */
package com.vk.newsfeed.a;

import com.vk.lists.PaginationHelper.PaginationDataSource;
import com.vk.navigation.ScrolledToTop;

public interface CommentsPostListContract extends EntriesListContract {

    public interface CommentsView extends ScrolledToTop, EntriesListView {
    }

    public interface CommentsPresenter extends EntriesListPresenter, PaginationDataSource {
    }
}
