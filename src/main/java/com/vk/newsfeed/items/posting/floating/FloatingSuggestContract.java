/*
 * Declares the view side of the floating suggestion: its title and action text, its colors, its
 * visibility and a show call that can animate. Through BaseContractPresenter the view is typed to
 * FloatingSuggestPresenter.
 */
package com.vk.newsfeed.items.posting.floating;

import android.content.Context;

import com.vk.o.BaseContractPresenter;

public interface FloatingSuggestContract {

    public interface View extends BaseContractPresenter<FloatingSuggestPresenter> {
        Context getContext();

        void setActionText(String str);

        void setActionTextColor(int i);

        void setBackgroundViewColor(int i);

        void setCloseButtonColor(int i);

        void setIsVisible(boolean visible);

        void setTitleText(String str);

        void setTitleTextColor(int i);

        void show(String str, boolean animated);
    }
}
