package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.b;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.im.engine.models.attaches.AttachDoc;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.UploadVc;
import com.vk.im.ui.views.FrescoImageView;
import com.vk.im.ui.views.image_zhukov.ZhukovViewHolder;
import com.vk.im.ui.views.msg.upload.UploadProgressView;

/** A document cell of a grid: its preview, its title and its upload ring. */
public class DocViewHolder extends ZhukovViewHolder {
    private final FrescoImageView imageView;
    private final TextView labelView;
    private final UploadVc uploadVc;
    private MsgListAdapterCallback callback;
    private Msg msg;
    private NestedMsg nestedMsg;
    private AttachDoc doc;

    private DocViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        labelView = itemView.findViewById(R.id.label);
        uploadVc = new UploadVc((UploadProgressView) itemView.findViewById(R.id.upload), v -> {
            if (callback != null) callback.onAttachUploadClick(msg, nestedMsg, doc);
        });
        itemView.setOnClickListener(v -> {
            if (callback != null) callback.onAttachClick(msg, nestedMsg, doc);
        });
    }

    public static DocViewHolder create(ViewGroup parent) {
        return new DocViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vkim_msg_part_cell, parent, false));
    }

    public void bind(Msg msg, NestedMsg nestedMsg, AttachDoc doc, SparseIntArray progress, SparseIntArray total, MsgListAdapterCallback callback) {
        this.msg = msg;
        this.nestedMsg = nestedMsg;
        this.doc = doc;
        this.callback = callback;
        imageView.setLocalImage(doc.getLocalImageList());
        imageView.setRemoteImage(doc.getRemoteImageList());
        labelView.setText(doc.getTitle());
        uploadVc.bind(doc, progress, total);
    }

    public void setUploadProgress(int attachId, int progressPercent, int progressBytes) {
        uploadVc.setUploadProgress(attachId, progressPercent, progressBytes);
    }

    public void updateUploadState(int attachId) {
        uploadVc.updateUploadState(attachId);
    }
}
