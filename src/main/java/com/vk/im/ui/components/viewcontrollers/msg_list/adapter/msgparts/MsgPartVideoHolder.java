/*
 * Renders one video attachment inside a message list item. createView inflates the layout, finds
 * the image, label, time and upload views, and installs the click and long-click listeners once.
 * bind then stores the current message, nested message, attachment and callback in fields that
 * those listeners read, so a recycled view always reports the attachment it was last bound to.
 * Upload progress and upload state changes are forwarded to the upload controller. createView must
 * run before bind, setSelected or any upload call, because those use the views created there.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts;

import android.content.Context;
import android.graphics.ColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.core.extensions.ViewGroupExt;
import com.vk.core.util.ContextExt;
import com.vk.core.util.DurationFormatter;
import com.vk.im.engine.models.attaches.AttachVideo;
import com.vk.im.engine.models.messages.Msg;
import com.vk.im.engine.models.messages.NestedMsg;
import com.vk.im.ui.R;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgListAdapterCallback;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBase;
import com.vk.im.ui.components.viewcontrollers.msg_list.adapter.MsgPartHolderBindArgs;
import com.vk.im.ui.drawables.MsgImagePlaceholderDrawable;
import com.vk.im.ui.views.FrescoImageView;
import com.vk.im.ui.views.MsgImageSelectionColorFilter;
import com.vk.im.ui.views.msg.upload.UploadProgressView;

public class MsgPartVideoHolder extends MsgPartHolderBase {
    private int cornerRadiusSmall;
    private int cornerRadiusBig;
    private ColorFilter selectionColorFilter;

    private FrescoImageView imageView;
    private TextView labelView;
    private TextView timeView;
    private UploadVc uploadController;

    private MsgImagePlaceholderDrawable placeholderDrawable;
    private DurationFormatter durationFormatter;
    /**
     * Reused across binds and cleared with setLength(0) before each format, so showing a duration
     * allocates no new builder.
     */
    private StringBuilder durationBuilder = new StringBuilder();

    /**
     * These four fields stay null until the first bind; the listeners check callback for null, so
     * a tap before binding does nothing.
     */
    private MsgListAdapterCallback callback;
    private Msg msg;
    private NestedMsg nestedMsg;
    private AttachVideo attachVideo;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        Context context = parent.getContext();
        context.getResources();
        View root = inflater.inflate(R.layout.vkim_msg_part_video, parent, false);

        imageView = (FrescoImageView) root.findViewById(R.id.image);
        labelView = (TextView) root.findViewById(R.id.label);
        timeView = (TextView) root.findViewById(R.id.time);
        // A tap on the upload progress view reports an upload click, while taps elsewhere report
        // an ordinary attach click.
        uploadController = new UploadVc((UploadProgressView) root.findViewById(R.id.upload), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAttachUploadClick(msg, nestedMsg, attachVideo);
                }
            }
        });

        durationFormatter = new DurationFormatter();
        placeholderDrawable = new MsgImagePlaceholderDrawable(context);

        // Both radii are resolved from the theme once per view; bind only picks one based on
        // args.useSmallCorners.
        cornerRadiusSmall = ContextExt.getThemeDimensionPixelSize(context, R.attr.im_msg_part_corner_radius_small);
        cornerRadiusBig = ContextExt.getThemeDimensionPixelSize(context, R.attr.im_msg_part_corner_radius_big);
        selectionColorFilter = new MsgImageSelectionColorFilter(context);

        imageView.setPlaceholder(placeholderDrawable);
        // Clicks are installed through the recursive helper, but the long click is set on the root
        // only.
        ViewGroupExt.setOnClickListenerRecursive(root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAttachClick(msg, nestedMsg, attachVideo);
                }
            }
        });
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    // The callback's result decides whether the long press is consumed; with no
                    // callback, false lets it go unhandled.
                    return callback.onAttachLongClick(msg, nestedMsg, attachVideo);
                }
                return false;
            }
        });
        return root;
    }

    @Override
    public void setUploadProgress(int attachId, int progressPercent, int progressBytes) {
        uploadController.setUploadProgress(attachId, progressPercent, progressBytes);
    }

    @Override
    public void bind(MsgPartHolderBindArgs args) {
        callback = args.callback;
        msg = args.msg;
        nestedMsg = args.nestedMsg;
        // The cast requires the bound attach to be an AttachVideo; any other type throws
        // ClassCastException here.
        attachVideo = (AttachVideo) args.attach;

        // bind image
        imageView.setLocalImage(attachVideo.getLocalImageList());
        imageView.setRemoteImage(attachVideo.getRemoteImageList());
        imageView.setCornerRadius(args.useSmallCorners ? cornerRadiusSmall : cornerRadiusBig);

        // bind placeholder
        placeholderDrawable.setCornerRadius(args.useSmallCorners ? cornerRadiusSmall : cornerRadiusBig);

        // bind colors
        setSelected(args.isSelected);

        // bind label
        if (!TextUtils.isEmpty(attachVideo.getTitle())) {
            labelView.setText(attachVideo.getTitle());
        } else {
            durationBuilder.setLength(0);
            durationFormatter.format(attachVideo.getDuration(), durationBuilder);
            labelView.setText(durationBuilder);
        }
        labelView.setContentDescription("");

        // bind upload
        uploadController.bind(attachVideo, args.uploadProgress, args.uploadTotal);

        // bind time
        bindTime(args, timeView);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Passing null removes the selection tint entirely.
        imageView.setColorFilter(isSelected ? selectionColorFilter : null);
    }

    @Override
    public boolean isAttachId(int attachId) {
        // Returns false before the first bind, because attachVideo is still null then.
        return attachVideo != null && attachVideo.getLocalId() == attachId;
    }

    @Override
    public void updateUploadState(int attachId) {
        uploadController.updateUploadState(attachId);
    }
}
