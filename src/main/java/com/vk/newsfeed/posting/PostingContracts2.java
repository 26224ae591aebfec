package com.vk.newsfeed.posting;

import android.view.View;

import com.vk.newsfeed.posting.dto.PosterPreviewItem;
import com.vk.o.BaseContractPresenter;

import java.util.List;

/**
 * The editor's bottom panel: attach buttons, the "more" menu and the poster preview strip.
 */
public interface PostingContracts2 extends BaseContractPresenter<PostingContracts.BottomPanelPresenter> {
    void bindViews(View view);

    void selectPollMenuItem();

    void selectPlaceMenuItem();

    void scrollToItem(int position, boolean center);

    void setPreviewItems(List<PosterPreviewItem> items);

    void setPanelVisible(boolean visible);

    void updatePreviewItem(PosterPreviewItem item);

    void scrollToPreviewItem(PosterPreviewItem item);

    void setPanelOpen(boolean animate);

    void hidePanel();

    void setProgressVisible(boolean visible);

    void showEmptyState();

    void releaseViews();

    void showControls();

    void showPreviewList();

    void showEmptyText();

    void showErrorText();
}
