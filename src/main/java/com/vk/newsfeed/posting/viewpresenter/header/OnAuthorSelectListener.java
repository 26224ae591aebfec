/*
 * Callbacks for an author Target being picked or the pick being cleared.
 */
package com.vk.newsfeed.posting.viewpresenter.header;

import com.vk.sharing.target.Target;

public interface OnAuthorSelectListener {
    void onAuthorSelected(Target target);

    void onSelectionCleared();
}
