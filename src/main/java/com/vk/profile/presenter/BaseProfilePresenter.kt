package com.vk.profile.presenter

import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.newsfeed.a.ProfileContract
import com.vk.newsfeed.a.ProfileContractHelper
import com.vk.newsfeed.a.ProfilePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Loads a profile page for its view: loading first, then the profile under its name as the title,
 * or the error. The page has no wall, so it has no entries to page through.
 */
class BaseProfilePresenter(private val view: ProfileContract.ProfileView<ExtendedUserProfile>,
                           private val load: () -> Observable<ExtendedUserProfile>) : ProfilePresenter<ExtendedUserProfile> {

    private var loading: Disposable? = null

    override fun refresh() {
        loading?.dispose()
        view.showLoading()
        loading = load().observeOn(AndroidSchedulers.mainThread()).subscribe({ profile ->
            view.showProfile(profile)
            view.setTitle(profile.profile.fullName)
            view.showContent()
        }, { view.showError() })
    }

    override fun loadNext() {}

    override fun getEntries(): List<NewsEntry> = emptyList()

    override fun onDestroy() {
        loading?.dispose()
        ProfileContractHelper.onDestroy(this)
    }
}
