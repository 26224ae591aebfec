package com.vk.newsfeed.a;

import com.dalsaza.lite.api.ExtendedUserProfile;

/**
 * Loads a profile page of type T and the entries of its wall.
 */
public interface ProfilePresenter<T extends ExtendedUserProfile> extends EntriesListPresenter {
}
