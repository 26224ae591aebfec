package com.vk.catalog.core.presenter

import com.vk.catalog.core.model.Block
import com.vk.lists.PaginationHelper
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the catalog presenters: holds the view V, the pagination helper and the running loads;
 * it is the helper's data source for pages of type D.
 */
abstract class CatalogBasePresenter<V, D> : PaginationHelper.PaginationDataSource<D> {

    private var view: V? = null
    private var paginationHelper: PaginationHelper? = null
    private val disposables = CompositeDisposable()

    fun getView(): V? = view

    /**
     * Binds the presenter to its view and sets up the view's pagination.
     */
    fun showData(view: V) {
        this.view = view
        setupPagination()
    }

    abstract fun setupPagination()

    fun createPaginationBuilder(): PaginationHelper.PaginationBuilder = PaginationHelper.createWithDataSource(this)

    fun setPaginationHelper(helper: PaginationHelper?) {
        paginationHelper = helper
    }

    fun getPaginationHelper(): PaginationHelper? = paginationHelper

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun setLoading(loading: Boolean) {
        if (loading) paginationHelper?.reload()
    }

    /**
     * The rows that the view shows for a page of blocks; by default the blocks themselves.
     */
    open fun prepareBlocks(blocks: List<Block>): List<Block> = blocks

    /** Shows a loaded page of sections (section presenters). */
    open fun subscribeToSections(subscription: Observable<D>, showLoader: Boolean, helper: PaginationHelper) {}

    /** Shows a loaded page of blocks (block presenters). */
    open fun subscribeToBlocks(subscription: Observable<D>, showLoader: Boolean, helper: PaginationHelper) {}

    override fun onNewData(observable: Observable<D>, isReload: Boolean, helper: PaginationHelper) {
        subscribeToSections(observable, isReload, helper)
        subscribeToBlocks(observable, isReload, helper)
    }

    /**
     * Stops the loads and unbinds the view.
     */
    open fun release() {
        paginationHelper?.release()
        disposables.clear()
        view = null
    }
}
