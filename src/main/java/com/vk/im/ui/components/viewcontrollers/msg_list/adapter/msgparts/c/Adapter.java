/*
 * Feeds a mixed photo and video grid to a ZhukovLayout. The owner sets the public fields, then the
 * layout asks for item types, sizes and bindings. getItemViewType splits attaches into photo type
 * 1 and video type 2, and onCreateViewHolder creates the matching holder. getItemSize takes the
 * cell's aspect from the preview image. Binding and corner rounding use the same shared message
 * data for every cell.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.c;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vk.im.engine.models.Image;
import com.vk.im.engine.models.attaches.Attach;
import com.vk.im.engine.models.attaches.AttachImage;
import com.vk.im.engine.models.attaches.AttachVideo;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.engine.models.messages.WithUserContent;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.common.BaseViewHolder;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.common.CornersHelper;
import com.vk.im.ui.views.image_zhukov.ZhukovAdapter;
import com.vk.im.ui.views.image_zhukov.ZhukovItemSize;
import com.vk.im.ui.views.image_zhukov.ZhukovViewHolder;

import java.util.List;

class Adapter extends ZhukovAdapter<BaseViewHolder> {

    public MsgListAdapterCallback callback;
    public List<Attach> attaches;
    public Msg msg;
    public NestedMsg nestedMsg;
    public SparseIntArray firstIndexes;
    public SparseIntArray secondIndexes;

    private final CornersHelper cornersHelper;
    private final LayoutInflater inflater;

    public Adapter(Context context) {
        // One inflater, built from the constructor's context, is reused for every holder that gets
        // created.
        this.inflater = LayoutInflater.from(context);
        this.cornersHelper = new CornersHelper(context);
    }

    @Override
    public int getItemCount() {
        return attaches == null ? 0 : attaches.size();
    }

    // 1 is a photo, 2 is a video
    @Override
    public int getItemViewType(int position) {
        Attach attach = attaches.get(position);
        if (attach instanceof AttachImage) {
            return 1;
        }
        // Any attach that is not an AttachImage gets type 2.
        return 2;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return PhotoViewHolder.create(inflater, parent);
            case 2:
                return VideoViewHolder.create(inflater, parent);
        }
        // Only reached for a view type other than 1 or 2, which getItemViewType never returns.
        throw new IllegalStateException("Unknown viewType: " + viewType);
    }

    @Override
    public void getItemSize(int position, ZhukovItemSize dst) {
        Attach attach = attaches.get(position);

        Image image;
        // The local image is preferred; otherwise the remote one is used, even if it is null.
        if (attach instanceof AttachImage) {
            AttachImage attachImage = (AttachImage) attach;
            if (attachImage.hasLocalImage()) {
                image = attachImage.getLocalImage();
            } else {
                image = attachImage.getRemoteImage();
            }
        } else if (attach instanceof AttachVideo) {
            AttachVideo attachVideo = (AttachVideo) attach;
            if (attachVideo.hasLocalImage()) {
                image = attachVideo.getLocalImage();
            } else {
                image = attachVideo.getRemoteImage();
            }
        } else {
            // Any attach that is neither an image nor a video fails here instead of getting a
            // size.
            throw new IllegalStateException("Unknown attach: " + attach);
        }

        // A missing image gives a 0x0 cell. For example, a video with no local image and a
        // 1280x720 remote image gets a 1280x720 cell.
        if (image == null) {
            dst.width = 0;
            dst.height = 0;
        } else {
            dst.width = image.getWidth();
            dst.height = image.getHeight();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The attach is passed uncast; the holder class was already chosen from its view type.
        holder.bind(msg, nestedMsg, attaches.get(position), firstIndexes, secondIndexes, callback);
    }

    @Override
    public void onBindCorners(BaseViewHolder holder, boolean isStart, boolean isEnd, boolean isTop, boolean isBottom) {
        // Requires msg to implement WithUserContent.
        cornersHelper.apply(holder, nestedMsg, (WithUserContent) msg, isStart, isEnd, isTop, isBottom);
    }

    /**
     * Exposes the holder as a plain ZhukovViewHolder for callers outside the generic adapter API.
     */
    public ZhukovViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }
}
