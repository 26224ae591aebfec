/*
 * Each reload increments generation and clears loaded. Every page request keeps the generation it
 * started under and drops its result or error if a newer reload has begun since. A page starts at
 * loaded.size, so retryLoading carries on from the end of the last page that arrived.
 */
package com.vk.profile.ui.community.adresses

import android.location.Location
import com.dalsaza.lite.api.groups.GroupsGetAddresses
import com.vk.dto.profile.Address
import com.vk.dto.profile.PlainAddress
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads all of a community's addresses page by page (the map shows them all), nearest first when
 * a location is given.
 */
class CommunityAddressesPresenter(private val view: CommunityAddressesContract.View,
                                  private val groupId: Int,
                                  private val location: () -> Location?) : CommunityAddressesContract.Presenter {
    private val loaded = ArrayList<Address>()
    private val disposables = CompositeDisposable()
    private var generation = 0

    override fun reload() {
        generation++
        loaded.clear()
        loadPage(generation)
    }

    override fun retryLoading() = loadPage(generation)

    private fun loadPage(gen: Int) {
        val request = GroupsGetAddresses(groupId, loaded.size, PAGE)
        location()?.let { request.near(it.latitude, it.longitude) }
        disposables.add(request.toUiObservable().subscribe({ page ->
            if (gen != generation) return@subscribe
            loaded.addAll(page)
            // The view gets a copy, so it never holds the list this presenter keeps appending to.
            view.showAddresses(ArrayList(loaded), page.total)
            // Chains the next page until the total is reached; an empty page stops the chain, so a
            // total the server never fills cannot loop forever. E.g. a total of 45 loads pages of
            // 20, 20 and 5.
            if (page.isNotEmpty() && loaded.size < page.total) loadPage(gen)
        }, { if (gen == generation) view.showError(it) }))
    }

    override fun loadAddress(address: PlainAddress) {
        disposables.add(GroupsGetAddresses(groupId, 0, 1).ids(address.id).toUiObservable()
                .subscribe({ it.firstOrNull()?.let(view::showAddress) }, view::showError))
    }

    /**
     * clear disposes of every request but leaves the container usable, so loading can start again.
     */
    override fun release() = disposables.clear()

    companion object {
        const val PAGE = 20
    }
}
