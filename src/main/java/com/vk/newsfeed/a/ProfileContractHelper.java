/*
 * Holds a static onDestroy hook that accepts a profile presenter for any ExtendedUserProfile
 * subtype.
 */
package com.vk.newsfeed.a;

import com.dalsaza.lite.api.ExtendedUserProfile;

public final class ProfileContractHelper {
    public static <T extends ExtendedUserProfile> void onDestroy(ProfilePresenter<T> $this) {
    }
}
