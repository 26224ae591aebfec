/*
 * Declares a game card view that switches between loading, a fetched game page result and an error
 * state.
 */
package com.vk.newsfeed.a;

import com.dalsaza.lite.api.apps.AppsGetGamePage;

public interface GameCardContract extends EntriesListContract {

    public interface GameCardView extends EntriesListView {
        void showLoading();

        void showGamePage(AppsGetGamePage.Result result);

        void showError();
    }
}
