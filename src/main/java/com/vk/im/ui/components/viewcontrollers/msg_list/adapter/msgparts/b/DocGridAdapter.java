/*
 * Supplies doc attachments to a ZhukovLayout grid. The owning holder assigns the public fields and
 * then notifies the adapter. The layout sizes each cell with getItemSize from the doc's preview
 * dimensions, creates a DocViewHolder for each cell and binds it with the shared message data.
 * Corner rounding is delegated to CornersHelper. indexOfAttach maps a local attach id to a grid
 * position for upload updates.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.b;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.vk.im.engine.models.Image;
import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.attaches.AttachDoc;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.engine.models.messages.WithUserContent;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.common.CornersHelper;
import com.vk.im.ui.views.image_zhukov.ZhukovAdapter;
import com.vk.im.ui.views.image_zhukov.ZhukovItemSize;
import com.vk.im.ui.views.image_zhukov.ZhukovViewHolder;

import java.util.List;

class DocGridAdapter extends ZhukovAdapter<DocViewHolder> {

    public MsgListAdapterCallback callback;
    public List<Attach> attaches;
    public Msg msg;
    public NestedMsg nestedMsg;
    public SparseIntArray firstIndexes;
    public SparseIntArray secondIndexes;

    private CornersHelper cornersHelper;

    public DocGridAdapter(Context context) {
        cornersHelper = new CornersHelper(context);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so the layout is empty until the owner assigns attaches.
        return attaches == null ? 0 : attaches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so every cell is a DocViewHolder.
        return 0;
    }

    @Override
    public DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return DocViewHolder.create(parent);
    }

    @Override
    public void getItemSize(int position, ZhukovItemSize dst) {
        // Every attach in the list must be an AttachDoc, or this cast throws.
        AttachDoc doc = (AttachDoc) attaches.get(position);
        // The local image wins over the remote one. For example, a local 640x480 preview gives a
        // 640x480 cell whatever the remote size is. With no image at all, the cell is 0x0.
        if (doc.hasLocalImage()) {
            Image image = doc.getLocalImage();
            dst.width = image.getWidth();
            dst.height = image.getHeight();
        } else if (doc.hasRemoteImage()) {
            Image image = doc.getRemoteImage();
            dst.width = image.getWidth();
            dst.height = image.getHeight();
        } else {
            dst.width = 0;
            dst.height = 0;
        }
    }

    @Override
    public void onBindViewHolder(DocViewHolder holder, int position) {
        holder.bind(msg, nestedMsg, (AttachDoc) attaches.get(position), firstIndexes, secondIndexes, callback);
    }

    @Override
    public void onBindCorners(DocViewHolder holder, boolean isStart, boolean isEnd, boolean isTop, boolean isBottom) {
        // Requires msg to implement WithUserContent.
        cornersHelper.apply(holder, nestedMsg, (WithUserContent) msg, isStart, isEnd, isTop, isBottom);
    }

    /**
     * A linear scan returns the first position whose local id matches, or -1 when none does.
     */
    public int indexOfAttach(int attachId) {
        for (int i = 0; i < attaches.size(); i++) {
            if (attaches.get(i).getLocalId() == attachId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Exposes the typed holder as a plain ZhukovViewHolder for callers outside the generic adapter
     * API.
     */
    public ZhukovViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }
}
