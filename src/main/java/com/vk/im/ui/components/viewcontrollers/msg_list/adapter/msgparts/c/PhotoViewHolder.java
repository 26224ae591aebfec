/*
 * Builds a photo cell for the message grid. The constructor is private, so create is the only way
 * to get one, and it inflates vkim_msg_part_cell unattached for the grid to add.
 */
package com.vk.im.ui.components.viewcontrollers.msg_list.adapter.msgparts.c;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vk.im.ui.R;

class PhotoViewHolder extends MediaViewHolder {
    private PhotoViewHolder(View itemView) {
        super(itemView);
    }

    static PhotoViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new PhotoViewHolder(inflater.inflate(R.layout.vkim_msg_part_cell, parent, false));
    }
}
