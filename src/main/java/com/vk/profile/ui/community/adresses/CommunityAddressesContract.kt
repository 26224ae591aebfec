package com.vk.profile.ui.community.adresses

import com.vk.dto.profile.Address
import com.vk.dto.profile.PlainAddress

interface CommunityAddressesContract {

    interface Presenter {
        /** Loads the addresses from the first page on. */
        fun reload()

        /** Goes on loading from the page that failed. */
        fun retryLoading()

        /** Loads one address in full; the view gets it through showAddress. */
        fun loadAddress(address: PlainAddress)

        fun release()
    }

    interface View {
        /** All the addresses loaded so far, of [total]. */
        fun showAddresses(addresses: List<Address>, total: Int)

        fun showAddress(address: Address)

        fun showError(error: Throwable)
    }
}
