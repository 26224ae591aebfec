package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.c;

import android.util.SparseIntArray;
import android.view.View;

import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.attaches.MediaAttach;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.common.BaseViewHolder;
import com.vk.im.ui.views.FrescoImageView;

/** A photo or video cell: its image; a click opens the attach. */
abstract class MediaViewHolder extends BaseViewHolder {
    private final FrescoImageView imageView;
    private MsgListAdapterCallback callback;
    private Msg msg;
    private NestedMsg nestedMsg;
    private Attach attach;

    MediaViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        itemView.setOnClickListener(v -> {
            if (callback != null) callback.onAttachClick(msg, nestedMsg, attach);
        });
    }

    @Override
    public void bind(Msg msg, NestedMsg nestedMsg, Attach attach, SparseIntArray progress, SparseIntArray total, MsgListAdapterCallback callback) {
        this.msg = msg;
        this.nestedMsg = nestedMsg;
        this.attach = attach;
        this.callback = callback;
        MediaAttach media = (MediaAttach) attach;
        imageView.setLocalImage(media.getLocalImageList());
        imageView.setRemoteImage(media.getRemoteImageList());
    }
}
