/*
 * Hosts the music picker. The controller fragment in the container reads and drives the shared
 * views through the AttachHost methods here, and navigation replaces it with a new controller
 * instance. Loader fragments are headless, keyed by class name, and shared by every controller
 * that asks for the same class until released. Ticked tracks live in one set that controllers edit
 * directly, and Done sends them back in tick order and finishes. Search text, back presses and
 * scroll-end events go to whichever controller is shown at that moment.
 */
package com.vk.music.attach

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.dto.music.MusicTrack
import com.vk.music.attach.a.AttachMusicController
import com.vk.music.attach.loaders.MusicLoader
import com.vk.music.attach.loaders.PlaylistMusicLoader
import com.vk.music.attach.loaders.PlaylistsLoader
import com.vk.music.attach.state.Search
import com.vk.music.view.LastReachedScrollListener

/**
 * The music picker: one controller at a time in the list area, sharing the top bar, the list and
 * the loaders kept here. "Done" returns the ticked tracks as "result_attached".
 */
class AttachMusicActivity : FragmentActivity(), AttachMusicController.AttachHost {

    /**
     * A LinkedHashSet keeps each track once and in tick order; isTrackAttached depends on
     * MusicTrack equality.
     */
    private val attached = LinkedHashSet<MusicTrack>()
    private lateinit var back: ImageView
    private lateinit var clear: ImageView
    private lateinit var title: TextView
    private lateinit var search: EditText
    private lateinit var refresh: SwipeRefreshLayout
    private lateinit var list: RecyclerView
    private lateinit var progress: View
    /**
     * One listener serves the list for its whole life; controllers swap its target through
     * setLoadMoreListener.
     */
    private val scroll = LastReachedScrollListener(null)
    /**
     * Holds loaders whose add has been committed but may not have run yet, while findFragmentByTag
     * would still miss them.
     */
    private val loaders = HashMap<String, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.music_attach_activity)
        back = findViewById(R.id.music_attach_back)
        clear = findViewById(R.id.music_attach_clear)
        title = findViewById(R.id.music_attach_title)
        search = findViewById(R.id.music_attach_search)
        refresh = findViewById(R.id.music_attach_refresh)
        list = findViewById(R.id.music_attach_list)
        progress = findViewById(R.id.music_attach_progress)
        list.layoutManager = LinearLayoutManager(this)
        list.addOnScrollListener(scroll)
        findViewById<View>(R.id.music_attach_done).setOnClickListener { done() }
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                current()?.onQueryChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // After recreation the fragment manager restores the controller that was shown, so opening
        // Search again would replace it.
        if (savedInstanceState == null) openScreen(Search::class.java)
    }

    /**
     * Null when the container is empty or holds some other fragment; text changes and back presses
     * then skip the controller.
     */
    private fun current() = supportFragmentManager.findFragmentById(R.id.music_attach_controller) as? AttachMusicController

    private fun done() {
        setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(RESULT_ATTACHED, ArrayList<Parcelable>(attached)))
        finish()
    }

    override fun onBackPressed() {
        // The controller gets the back press first; the activity handles it only when the
        // controller returns false or none is shown.
        if (current()?.onBackPressed() != true) super.onBackPressed()
    }

    override fun applyState(sparseArray: SparseArray<Parcelable>) {
        // Entry 0 holds the layout manager's scroll state; when it is absent, the position stays
        // as it is.
        sparseArray.get(0)?.let { list.layoutManager?.onRestoreInstanceState(it) }
    }

    /** Saves the list's scroll state into the controller's array. */
    override fun restoreState(sparseArray: SparseArray<Parcelable>) {
        list.layoutManager?.onSaveInstanceState()?.let { sparseArray.put(0, it) }
    }

    override fun clearSearch() = search.setText("")

    override fun createArgs(cls: Class<out Any>) = Bundle()

    /** Closes the shown controller: the picker falls back to its first screen. */
    override fun finishAttach() {
        // Runs queued transactions first, so current() sees the controller a pending replace put
        // in, not the one it removed.
        supportFragmentManager.executePendingTransactions()
        if (current() !is Search) openScreen(Search::class.java)
    }

    override fun getAttachedTracks(): MutableCollection<MusicTrack> = attached

    @Suppress("UNCHECKED_CAST")
    override fun <T : Fragment> obtainFragment(cls: Class<*>, bundle: Bundle?): T {
        // Asked for while a controller is being created, so added without waiting; kept here until then.
        val fm = supportFragmentManager
        (loaders[cls.name] ?: fm.findFragmentByTag(cls.name))?.let { return it as T }
        val f = cls.newInstance() as T
        f.arguments = bundle
        loaders[cls.name] = f
        // The map entry outlives the add and stays until releaseFragment, so later calls get the
        // same instance.
        fm.beginTransaction().add(f, cls.name).commitAllowingStateLoss()
        return f
    }

    override fun releaseFragment(cls: Class<*>) {
        (loaders.remove(cls.name) ?: supportFragmentManager.findFragmentByTag(cls.name))?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? = list.adapter

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        list.adapter = adapter
    }

    override fun getBackButton() = back

    override fun getClearButton() = clear

    override fun getTitleView() = title

    override fun getSearchField() = search

    override fun getMusicLoader(): MusicLoader = obtainFragment(MusicLoader::class.java, null)

    /**
     * When created here with no arguments, a playlist loader reads owner 0 and playlist -1; one
     * made earlier with a bundle is returned as it was.
     */
    override fun getPlaylistMusicLoader(): PlaylistMusicLoader = obtainFragment(PlaylistMusicLoader::class.java, null)

    override fun getPlaylistsLoader(): PlaylistsLoader = obtainFragment(PlaylistsLoader::class.java, null)

    override fun navigateTo(attachMusicController: AttachMusicController, cls: Class<out AttachMusicController>, bundle: Bundle?) = openScreen(cls, bundle)

    override fun openScreen(cls: Class<out Any>) = openScreen(cls, null)

    override fun openScreen(cls: Class<out Any>, bundle: Bundle?) {
        val f = cls.newInstance() as Fragment
        f.arguments = bundle
        // Each call makes a new controller and adds no back stack entry, so the fragment manager
        // cannot bring the replaced one back on a back press.
        supportFragmentManager.beginTransaction().replace(R.id.music_attach_controller, f).commit()
    }

    override fun refresh() {
        refresh.isRefreshing = true
    }

    override fun setLoadMoreListener(loadMoreListener: LastReachedScrollListener.LoadMoreListener?) {
        scroll.listener = loadMoreListener
    }

    override fun setProgressVisible(visible: Boolean) {
        progress.visibility = if (visible) View.VISIBLE else View.GONE
        // Hiding progress also ends the swipe spinner that refresh() starts.
        if (!visible) refresh.isRefreshing = false
    }

    override fun setRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener?) = refresh.setOnRefreshListener(listener)

    override fun isSearchExpanded() = search.visibility == View.VISIBLE

    override fun isTrackAttached(musicTrack: MusicTrack) = musicTrack in attached

    companion object {
        const val RESULT_ATTACHED = "result_attached"
    }
}
