/*
 * Declares the contracts of the posting editor's view and bottom panel. PostingView exposes the
 * attachment list and the loading and posting states, and it takes the attachments preview
 * presenter. BottomPanelView is typed to BottomPanelPresenter through BaseContractPresenter, so
 * the panel view reports attach, option, header, back and preview-strip clicks to that presenter.
 * The presenter in turn answers canAddAttachment and hasPoll.
 */
package com.vk.newsfeed.posting;

import android.app.Activity;
import android.view.View;

import com.vk.dto.common.Attachment;
import com.vk.newsfeed.posting.dto.PosterPreviewItem;
import com.vk.newsfeed.posting.viewpresenter.attachments.AttachmentsPreviewPresenter;
import com.vk.o.BaseContractPresenter;

import java.util.List;

public interface PostingContracts {

    public interface PostingView extends PostingBaseContract<PostingPresenter> {
        void addAttachment(Attachment attachment);

        Activity getActivity();

        List<Attachment> getAttachments();

        boolean isAttachmentsEnabled();

        boolean isPosting();

        /**
         * Accepts a list of any Attachment subtype, while getAttachments returns a
         * List<Attachment>.
         */
        void setAttachments(List<? extends Attachment> list);

        void setLoading(boolean loading);

        void setPreviewInterfaces(AttachmentsPreviewPresenter attachmentsPreviewInterfaces);
    }

    /**
     * What the editor's bottom panel tells: attach buttons (0 photo, 1 video, then the "more" menu's ids),
     * the poster option, the header and back buttons, and the poster preview strip.
     */
    public interface BottomPanelPresenter {
        void onAttachClick(int type);

        boolean canAddAttachment();

        boolean hasPoll();

        void onOptionClick();

        void onHeaderClick();

        void onBackClick();

        /**
         * Receives the tapped PosterPreviewItem; on the view side, updatePreviewItem and
         * scrollToPreviewItem take the same type.
         */
        void onPreviewItemClick(PosterPreviewItem item);

        void onPreviewCloseClick();

        void onViewsBound();
    }

    /**
     * The editor's bottom panel: attach buttons, the "more" menu and the poster preview strip.
     */
    public interface BottomPanelView extends BaseContractPresenter<PostingContracts.BottomPanelPresenter> {
        void bindViews(View view);

        void selectPollMenuItem();

        void selectPlaceMenuItem();

        /**
         * The boolean chooses whether the target position is centered.
         */
        void scrollToItem(int position, boolean center);

        void setPreviewItems(List<PosterPreviewItem> items);

        void setPanelVisible(boolean visible);

        void updatePreviewItem(PosterPreviewItem item);

        void scrollToPreviewItem(PosterPreviewItem item);

        /**
         * The only argument says whether to animate the opening.
         */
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
}
