/*
 * A community row inflated from a layout the caller supplies, which must contain views with the
 * ids photo and title. Binding loads the community's photo into the first and puts its name in the
 * second.
 */
package com.dalsaza.lite.ui.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaza.lite.R;
import com.dalsaza.lite.api.models.Group;
import com.vk.imageloader.view.VKImageView;

/**
 * A community row: its photo and name.
 */
public class GroupHolder extends RecyclerHolder<Group> {
    private final VKImageView photo;
    private final TextView title;

    public GroupHolder(ViewGroup parent, int layout) {
        super(layout, parent);
        // findViewById gives null when the layout lacks one of these ids, and bindItem then fails
        // on that view.
        photo = itemView.findViewById(R.id.photo);
        title = itemView.findViewById(R.id.title);
    }

    @Override
    protected void bindItem(Group group) {
        photo.load(group.photo);
        title.setText(group.name);
    }
}
