/*
 * Read-only contract for an entity with an id. It exposes names per UserNameCase, sex, images,
 * member type, online state, last-seen time, a counter and flags for deleted, closed and friend.
 * COMPANION points at a single stateless holder.
 */
package com.vk.im.engine.models;

import com.vk.im.engine.models.users.UserNameCase;
import com.vk.im.engine.models.users.UserSex;

public interface Profile extends WithId {
    public static final Companion COMPANION = Companion.INSTANCE;

    UserSex getSex();

    ImageList getImageList();

    MemberType getMemberType();

    Online getOnline();

    String getFirstName(UserNameCase userNameCase);

    int getCounter();

    String getLastName(UserNameCase userNameCase);

    int getPhotoId();

    String getFullName(UserNameCase userNameCase);

    String getScreenName();

    String getPhotoUrl();

    long getLastSeen();
    boolean isOnline();
    boolean isDeleted();

    boolean isClosed();
    boolean isFriend();

    /**
     * Holder that Profile exposes as its COMPANION constant; it has no state.
     */
    public static final class Companion {
        public static final Companion INSTANCE = new Companion();

        /**
         * The private constructor keeps INSTANCE as the only instance.
         */
        private Companion() {
        }
    }
}
