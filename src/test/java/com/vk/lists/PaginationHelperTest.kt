package com.vk.lists

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The error branches of a paginated list, and the grid spacing that no screen uses yet. */
@RunWith(RobolectricTestRunner::class)
class PaginationHelperTest {
    private val data = ListDataSet<Int>()
    private val adapter = object : SimpleAdapter<Int, RecyclerView.ViewHolder>(data) {
        override fun onCreateViewHolder(parent: ViewGroup, type: Int) = object : RecyclerView.ViewHolder(View(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }
    private var requests = 0
    private var failing = false

    private val source = object : PaginationHelper.PaginationDataSource<List<Int>> {
        override fun loadNext(offset: Int, helper: PaginationHelper): Observable<List<Int>> {
            requests++
            return if (failing) Observable.error(RuntimeException()) else Observable.just((offset until minOf(offset + 10, 25)).toList())
        }
        override fun reload(helper: PaginationHelper, force: Boolean) = loadNext(0, helper)
        override fun onNewData(observable: Observable<List<Int>>, isReload: Boolean, helper: PaginationHelper) {
            observable.subscribe({ helper.setTotalCount(25); if (isReload) data.setItems(it) else data.appendItems(it) }, {})
        }
    }

    /** Paging near the end runs through the screens' tests (catalog sections); a failed reload clears the list and one retry of two quick taps loads again. */
    @Test
    fun failedReloadClearsAndRetriesOnce() {
        val view = RecyclerPaginatedView(RuntimeEnvironment.getApplication())
        view.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build()
        view.setAdapter(adapter)
        val helper = PaginationHelper.createWithOffset(source).setPageSize(10).attachTo(view)
        assertEquals(10, adapter.itemCount)
        failing = true
        helper.reload(true)
        assertEquals(0, adapter.itemCount)
        assertEquals(View.VISIBLE, view.errorView.visibility)
        val retry = view.errorView.findViewById<View>(R.id.error_button)!!
        retry.performClick()
        retry.performClick()
        assertEquals(3, requests)
    }

    /** Grid spacing: rounded up to a multiple of 3; with edges every gap and edge is equal and only the first row has a top. */
    @Test
    fun gridSpacingKeepsColumnsEqual() {
        val app = RuntimeEnvironment.getApplication()
        val list = RecyclerView(app).apply { layoutManager = android.support.v7.widget.GridLayoutManager(app, 3); this.adapter = this@PaginationHelperTest.adapter }
        data.setItems((0 until 6).toList())
        list.measure(0, 0); list.layout(0, 0, 300, 600)
        fun offsets(edge: Boolean) = (0 until 6).map { i ->
            android.graphics.Rect().also { com.vk.lists.a.GridSpacingItemDecoration(3, 10, edge).getItemOffsets(it, list.getChildAt(i), list, RecyclerView.State()) }
        }
        assertEquals(listOf(12 to 4, 8 to 8, 4 to 12), offsets(true).take(3).map { it.left to it.right })
        assertEquals(listOf(12, 0, 12), offsets(true).let { listOf(it[0].top, it[3].top, it[3].bottom) })
        assertEquals(listOf(0 to 8, 4 to 4, 8 to 0), offsets(false).take(3).map { it.left to it.right })
        assertEquals(0 to 12, offsets(false).let { it[0].top to it[4].top })
    }
}
