package com.vk.newsfeed.posting;

import android.app.Activity;

import com.vk.dto.common.Attachment;
import com.vk.newsfeed.posting.dto.PosterPreviewItem;
import com.vk.newsfeed.posting.viewpresenter.attachments.AttachmentsPreviewInterfaces1;

import java.util.List;

public interface PostingContracts {

    /**
     * The type parameter binds this view contract to PostingPresenter.
     */
    public interface PostingView extends PostingBaseContract<PostingPresenter> {
        void addAttachment(Attachment attachment);

        Activity getActivity();

        List<Attachment> getAttachments();

        boolean isAttachmentsEnabled();

        boolean isPosting();

        /**
         * The wildcard lets lists of any Attachment subtype be passed directly.
         */
        void setAttachments(List<? extends Attachment> list);

        void setLoading(boolean loading);

        void setPreviewInterfaces(AttachmentsPreviewInterfaces1 attachmentsPreviewInterfaces);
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

        void onPreviewItemClick(PosterPreviewItem item);

        void onPreviewCloseClick();

        void onViewsBound();
    }
}
