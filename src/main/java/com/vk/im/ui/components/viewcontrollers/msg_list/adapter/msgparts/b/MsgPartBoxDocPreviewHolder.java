/*
 * Shows a message part made of several doc attachments as a grid with a time label. createView
 * builds a DocGridAdapter and connects it, together with the given pool, to the ZhukovLayout. bind
 * copies the bind args into the adapter's public fields and then refreshes it. Upload and view
 * lookups turn an attach id into an adapter index with indexOfAttach, then use the layout's holder
 * or child at that same index.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.b;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs;
import com.vk.im.ui.views.image_zhukov.ZhukovLayout;
import com.vk.im.ui.views.image_zhukov.ZhukovVhPool;

public class MsgPartBoxDocPreviewHolder extends MsgPartHolderBase {
    /**
     * Given to the layout in createView, so its view holders are obtained through this pool.
     */
    private final ZhukovVhPool vhPool;

    private ZhukovLayout zhukovLayout;
    private TextView timeView;

    private DocGridAdapter docAdapter;

    public MsgPartBoxDocPreviewHolder(ZhukovVhPool vhPool) {
        this.vhPool = vhPool;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.vkim_msg_part_box_doc, parent, false);
        zhukovLayout = (ZhukovLayout) root.findViewById(R.id.zhukov);
        timeView = (TextView) root.findViewById(R.id.time);

        docAdapter = new DocGridAdapter(inflater.getContext());

        zhukovLayout.setPools(vhPool);
        zhukovLayout.setAdapter(docAdapter);
        return root;
    }

    @Override
    public void setUploadProgress(int attachId, int progressPercent, int progressBytes) {
        // A negative index means the attach is not in this part, and the progress update is then
        // ignored.
        int adapterIndex = docAdapter.indexOfAttach(attachId);
        if (adapterIndex >= 0) {
            DocViewHolder vh = (DocViewHolder) zhukovLayout.getViewHolderAt(adapterIndex);
            vh.setUploadProgress(attachId, progressPercent, progressBytes);
        }
    }

    @Override
    public void bind(MsgPartHolderBindArgs args) {
        bindTime(args, timeView);

        docAdapter.msg = args.msg;
        docAdapter.nestedMsg = args.nestedMsg;
        docAdapter.attaches = args.attaches;
        // uploadProgress becomes firstIndexes and uploadTotal becomes secondIndexes; the adapter
        // passes both to each DocViewHolder.bind.
        docAdapter.firstIndexes = args.uploadProgress;
        docAdapter.secondIndexes = args.uploadTotal;
        docAdapter.callback = args.callback;

        // This must come after all field assignments so the layout re-reads counts, sizes and
        // bindings from the new data.
        docAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isAttachId(int attachId) {
        return docAdapter.indexOfAttach(attachId) >= 0;
    }

    @Override
    public View getAttachView(int attachId) {
        int adapterIndex = docAdapter.indexOfAttach(attachId);
        if (adapterIndex < 0) {
            return null;
        }
        // The child index is assumed to equal the adapter index; null is returned for an unknown
        // id.
        return zhukovLayout.getChildAt(adapterIndex);
    }

    @Override
    public void updateUploadState(int attachId) {
        int adapterIndex = docAdapter.indexOfAttach(attachId);
        if (adapterIndex >= 0) {
            DocViewHolder vh = (DocViewHolder) zhukovLayout.getViewHolderAt(adapterIndex);
            vh.updateUploadState(attachId);
        }
    }
}
