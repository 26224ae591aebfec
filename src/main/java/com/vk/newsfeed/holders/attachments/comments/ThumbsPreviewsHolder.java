/*
 * Builds a horizontal row of square photo previews in code. Each bind rebuilds the views and, in
 * step with them, a list of full-size image URIs. Position i in the row always matches entry i in
 * that list. A tap passes the holder and the preview's index through ThumbPreviewClickListener to
 * onPreviewClick. onPreviewClick opens PhotoViewer on those URIs, starting at that index.
 */
package com.vk.newsfeed.holders.attachments.comments;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalsaza.lite.attachments.PhotoAttachment;
import com.vk.dto.common.ImageSize;
import com.vk.imageloader.view.VKImageView;
import com.vk.photoviewer.PhotoViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of small previews of the attached photos; a tap on one opens the photos full screen from it.
 */
public class ThumbsPreviewsHolder extends RecyclerView.ViewHolder {
    private static final int SIZE_DP = 64;
    private final List<Uri> photos = new ArrayList<>();

    public ThumbsPreviewsHolder(ViewGroup parent) {
        super(new LinearLayout(parent.getContext()));
    }

    public void bind(List<PhotoAttachment> attachments) {
        LinearLayout row = (LinearLayout) itemView;
        row.removeAllViews();
        photos.clear();
        // Converts dp to pixels. For example, a density of 2.0 gives 128-pixel squares.
        int size = (int) (SIZE_DP * itemView.getResources().getDisplayMetrics().density);
        for (int i = 0; i < attachments.size(); i++) {
            ImageSize thumb = attachments.get(i).photo.getImageByWidth(size);
            // Asking by the largest possible width gets the photo's biggest image for full-screen
            // viewing.
            ImageSize full = attachments.get(i).photo.getImageByWidth(Integer.MAX_VALUE);
            // An entry is added even when no full image exists, so the URI indices stay aligned
            // with the preview positions.
            photos.add(Uri.parse(full != null ? full.getUrl() : ""));
            VKImageView view = new VKImageView(row.getContext());
            // A missing thumbnail is loaded as null.
            view.load(thumb != null ? thumb.getUrl() : null, com.vk.imageloader.ImageSize.SMALL);
            view.setOnClickListener(new ThumbPreviewClickListener(this, i));
            row.addView(view, new LinearLayout.LayoutParams(size, size));
        }
    }

    static void onPreviewClick(ThumbsPreviewsHolder holder, int position) {
        new PhotoViewer(holder.itemView.getContext(), holder.photos, position, SIZE_DP, null).show(position);
    }
}
