/*
 * Declares the notifications screen view, which adds message display to the base screen listener.
 */
package com.vk.notifications;

import com.vk.o.BaseScreenListener;

public interface NotificationsContract {

    public interface NotificationsView extends BaseScreenListener {
        void showMessage(String str);
    }
}
