/*
 * Shows a message's photos and videos as one grid inside a message row. createView inflates the
 * part, connects a ZhukovLayout to the pool given at construction and to a new adapter, and keeps
 * the time view. bind then fills the time and copies the message, nested message, attaches, upload
 * maps and callback into that adapter before notifying it. bind relies on fields that only
 * createView sets, so createView must run first.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.c;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs;
import com.vk.im.ui.views.image_zhukov.ZhukovLayout;
import com.vk.im.ui.views.image_zhukov.ZhukovVhPool;

/** Several photos and videos of one message in one grid. */
public class MsgPartBoxPhotoVideoHolder extends MsgPartHolderBase {
    /**
     * Passed in rather than made here, so the caller decides which holders share one pool.
     */
    private final ZhukovVhPool vhPool;
    private TextView timeView;
    private Adapter adapter;

    public MsgPartBoxPhotoVideoHolder(ZhukovVhPool vhPool) {
        this.vhPool = vhPool;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.vkim_msg_part_box_photo_video, parent, false);
        ZhukovLayout zhukovLayout = root.findViewById(R.id.zhukov);
        timeView = root.findViewById(R.id.time);
        adapter = new Adapter(inflater.getContext());
        zhukovLayout.setPools(vhPool);
        zhukovLayout.setAdapter(adapter);
        return root;
    }

    @Override
    public void bind(MsgPartHolderBindArgs args) {
        bindTime(args, timeView);
        adapter.msg = args.msg;
        adapter.nestedMsg = args.nestedMsg;
        adapter.attaches = args.attaches;
        // The upload maps keep the adapter's own field names: progress goes into firstIndexes and
        // totals into secondIndexes.
        adapter.firstIndexes = args.uploadProgress;
        adapter.secondIndexes = args.uploadTotal;
        adapter.callback = args.callback;
        adapter.notifyDataSetChanged();
    }
}
