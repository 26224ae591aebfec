package com.vk.o

/**
 * A view that holds its presenter.
 */
interface BaseContractPresenter<P> {
    var presenter: P?
}
