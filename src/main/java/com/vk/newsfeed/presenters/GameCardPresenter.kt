package com.vk.newsfeed.presenters

import com.dalsaza.lite.api.apps.AppsGetGamePage
import com.vk.newsfeed.a.GameCardContract
import io.reactivex.disposables.Disposable

/**
 * Loads a game's page (apps.getGamePage) for its card: loading first, then the page or the error.
 */
class GameCardPresenter(private val view: GameCardContract.GameCardView, private val appId: Int) {

    private var loading: Disposable? = null

    fun load() {
        loading?.dispose()
        view.showLoading()
        loading = AppsGetGamePage(appId).toUiObservable().subscribe({ view.showGamePage(it) }, { view.showError() })
    }

    fun onDestroy() {
        loading?.dispose()
    }
}
