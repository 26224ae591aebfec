/*
 * A screen built in code: a toolbar over a paged list that takes the remaining height. Its
 * arguments carry the videos block, put there by Builder; onViewCreated titles the toolbar with it
 * and gives a VideoBlockPresenter a view over the list, and onDestroyView releases that presenter.
 * Children are found by position, so onCreateView must keep adding the toolbar first and the list
 * second.
 */
package com.vk.catalog.video.b

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.vk.catalog.video.model.BlockVideos
import com.vk.catalog.video.presenter.VideoBlockPresenter
import com.vk.catalog.video.view.VideoBlockView
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.Navigator

/**
 * A screen of all the videos of one catalog block ("show all" of a header), titled as the block.
 */
class VideoBlockFragment : FragmentImpl() {

    private var presenter: VideoBlockPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(Toolbar(inflater.context))
        // Height 0 with weight 1 lets the list fill whatever height the toolbar leaves.
        root.addView(RecyclerPaginatedView(inflater.context).apply { setSwipeRefreshEnabled(false) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the block argument the screen stays an untitled toolbar over an empty list, with
        // no presenter.
        val block = arguments?.getParcelable<BlockVideos>(KEY_BLOCK) ?: return
        val root = view as ViewGroup
        (root.getChildAt(0) as Toolbar).apply {
            title = block.title
            setNavigationOnClickListener { finish() }
        }
        val presenter = VideoBlockPresenter(block)
        this.presenter = presenter
        presenter.showData(VideoBlockView(root.getChildAt(1) as RecyclerPaginatedView, presenter))
    }

    override fun onDestroyView() {
        // The presenter goes with the view it drives; a recreated view gets a fresh one in
        // onViewCreated.
        presenter?.release()
        presenter = null
        super.onDestroyView()
    }

    class Builder(block: BlockVideos) : Navigator(VideoBlockFragment::class.java) {
        init {
            // The block travels as a parcelable fragment argument under KEY_BLOCK, so it is still
            // there when the fragment is recreated.
            args.putParcelable(KEY_BLOCK, block)
        }
    }

    companion object {
        const val KEY_BLOCK = "block"
    }
}
