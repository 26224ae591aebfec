/*
 * Extends the entries list with the feed's extras, all hooked to the list from the parent's frame:
 * a fresh-news button, a floating suggestion and a block of new photos above. Two scroll listeners
 * drive the first two from the first visible position, next to the parent's paging listener. The
 * floating presenter follows the fragment through onCreate, onStart, onStop and onDestroy, and the
 * photo load is disposed with the view.
 */
package com.vk.newsfeed

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vk.newsfeed.helpers.FreshNewsButtonHelper
import com.vk.newsfeed.helpers.FreshNewsButtonHelperFactory
import com.vk.navigation.Navigator
import com.vk.newsfeed.items.posting.floating.FloatingSuggestPresenter
import com.vk.newsfeed.items.posting.floating.FloatingSuggestView
import com.vk.newsfeed.items.newphotos.NewPhotosView
import com.vk.newsfeed.items.posting.item.PostingItemHolder
import io.reactivex.disposables.Disposable
import com.vk.newsfeed.presenters.NewsfeedPresenter
import com.vk.newsfeed.a.NewsfeedContract

/**
 * The news feed screen; its first row opens the posting editor, and once that row has scrolled
 * away a floating suggestion does. Over the list, the block of the user's new photos.
 */
class NewsfeedFragment : EntriesListFragment(), NewsfeedContract {

    override fun createPresenter() = NewsfeedPresenter(this)

    /**
     * The cast holds because createPresenter returns a NewsfeedPresenter, and the parent makes the
     * presenter before the adapter that calls this.
     */
    override fun header() = { parent: ViewGroup -> PostingItemHolder(parent, (presenter as NewsfeedPresenter).postingItemPresenter) }

    override fun getRef() = "news"

    /** The fresh-news button over the list, shown once the feed is scrolled past its first rows. */
    var freshNews: FreshNewsButtonHelper? = null

    lateinit var floatingSuggest: FloatingSuggestView
    lateinit var floatingPresenter: FloatingSuggestPresenter
    lateinit var newPhotos: NewPhotosView
    private var newPhotosLoad: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val root = super.onCreateView(inflater, container, state) as ViewGroup
        // The parent's frame holds the list as child 0 and the error line as child 1.
        val list = root.getChildAt(0) as RecyclerView
        val lm = list.layoutManager as LinearLayoutManager
        freshNews = FreshNewsButtonHelperFactory.create(root).also { button ->
            button.onClick = { list.scrollToPosition(0) }
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    // Position 0 is the posting row: with first visible position 3 the button
                    // shows, with 2 it hides, on every scroll event.
                    if (lm.findFirstVisibleItemPosition() > 2) button.show() else button.hide()
                }
            })
        }
        floatingSuggest = FloatingSuggestView(root.context)
        root.addView(floatingSuggest)
        floatingPresenter = FloatingSuggestPresenter(floatingSuggest, getRef())
        floatingPresenter.onCreate()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // The presenter gets whether the posting row, position 0, is at least partly on
            // screen.
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = floatingPresenter.onPostingItemVisible(lm.findFirstVisibleItemPosition() == 0)
        })
        newPhotos = NewPhotosView(root.context)
        // The parent's frame is wrapped below the photo block and given the rest of the height by
        // weight, so the view the base class gets in onViewCreated is this outer layout.
        return LinearLayout(root.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(newPhotos)
            addView(root, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        newPhotosLoad = newPhotos.load()
    }

    override fun onStart() {
        super.onStart()
        floatingPresenter.onStart()
    }

    override fun onStop() {
        floatingPresenter.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        newPhotosLoad?.dispose()
        floatingPresenter.onDestroy()
        super.onDestroyView()
    }

    class Builder : Navigator(NewsfeedFragment::class.java)
}
