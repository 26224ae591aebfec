/*
 * Builds a vertical screen in code and leaves its logic to PostPreviewPresenter, which calls back
 * through the PostPreviewView methods. onCreateView creates the presenter from the arguments,
 * using the current account's uid when the owner is 0. It makes the three action buttons disabled
 * until the presenter enables them; onViewCreated then starts the load. Observables passed through
 * bindObservable join a CompositeDisposable when subscribed, and it is cleared when the view is
 * destroyed. finishWithResult sets the activity result and closes the activity.
 */
package com.vk.newsfeed.postpreview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.ui.posts.PostDisplayItem
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ToastUtils
import com.vk.navigation.Navigator
import com.vk.newsfeed.EntriesAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A postponed post's preview: titles, the post's rows as the feed shows them, and publish now, edit
 * and delete. The outcome goes back to the opener as the activity result (text under [KEY_RESULT]).
 */
class PostPreviewFragment : FragmentImpl(), PostPreviewContract.PostPreviewView {

    /** The preview of [ownerId]'s (0: the user's) postponed post [postId] (0: the first). */
    class Builder(ownerId: Int = 0, postId: Int = 0) : Navigator(PostPreviewFragment::class.java) {
        /**
         * Read back in onCreateView under the same keys.
         */
        init {
            args.putInt(KEY_OWNER, ownerId)
            args.putInt(KEY_POST, postId)
        }
    }

    lateinit var presenter: PostPreviewPresenter
    private val disposables = CompositeDisposable()
    private val adapter = EntriesAdapter(null).also { it.ref = "post_preview" }
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var status: TextView
    lateinit var publish: Button
    lateinit var edit: Button
    lateinit var delete: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val ctx = inflater.context
        // Missing arguments and an owner of 0 both end in the current user's uid.
        val owner = arguments?.getInt(KEY_OWNER) ?: 0
        presenter = PostPreviewPresenter(this, requireActivity(), if (owner != 0) owner else VKAccountManager.getCurrent().uid,
                arguments?.getInt(KEY_POST) ?: 0)
        title = TextView(ctx)
        subtitle = TextView(ctx)
        status = TextView(ctx)
        // Each button starts disabled, so nothing can be tapped until the presenter enables it.
        fun button(text: Int, click: () -> Unit) = Button(ctx).apply {
            setText(text)
            isEnabled = false
            setOnClickListener { click() }
        }
        publish = button(R.string.newsfeed_publish_now) { presenter.publish() }
        edit = button(R.string.post_preview_edit) { presenter.edit() }
        delete = button(R.string.post_preview_delete) { presenter.delete() }
        val list = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx)
            adapter = this@PostPreviewFragment.adapter
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // This order is the order on screen, with the post rows last.
            listOf(title, subtitle, status, publish, edit, delete, list).forEach { addView(it) }
        }
    }

    /**
     * Loading starts only once the views exist, since the view methods the presenter calls touch
     * the lateinit fields.
     */
    override fun onViewCreated(view: View, state: Bundle?) = presenter.load()

    override fun onDestroyView() {
        // clear disposes running subscriptions but leaves the container usable if the view is
        // created again.
        disposables.clear()
        super.onDestroyView()
    }

    /**
     * The Disposable is added only at subscribe time, so an observable never subscribed leaves
     * nothing to dispose.
     */
    override fun <T> bindObservable(observable: Observable<T>): Observable<T> = observable.doOnSubscribe { addDisposable(it) }

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun finishWithResult(num: Int?, str: String?) {
        activity?.run {
            // A null num becomes RESULT_CANCELED; the text goes under KEY_RESULT even when null.
            // Without an activity nothing happens.
            setResult(num ?: Activity.RESULT_CANCELED, Intent().putExtra(KEY_RESULT, str))
            finish()
        }
    }

    override fun finish() {
        activity?.finish()
    }

    override fun getItemCount() = adapter.itemCount

    override fun showItems(list: List<PostDisplayItem>) {
        // distinct drops repeated entries: display items a1 and a2 from entry A, plus b from entry
        // B, show A and B.
        adapter.entries = list.map { it.entry }.distinct()
    }

    /**
     * Falls back to the exception's toString when it has no message.
     */
    override fun showApiError(e: VKApiExecutionException) = showMessage(e.message ?: e.toString())

    override fun showToast(i: Int) = ToastUtils.showToast(i)

    override fun showMessage(message: String) {
        status.text = message
        status.visibility = View.VISIBLE
    }

    override fun setTitles(title: String, subtitle: String, visible: Boolean) {
        this.title.text = title
        this.subtitle.text = subtitle
        // Both titles show or hide together; GONE also frees their space.
        listOf(this.title, this.subtitle).forEach { it.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    override fun setLoading(loading: Boolean) {
        status.text = getString(R.string.loading)
        // status also holds showMessage's text, so setLoading(false) hides any message shown
        // there.
        status.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun setPublishEnabled(enabled: Boolean) {
        publish.isEnabled = enabled
    }

    override fun setEditEnabled(enabled: Boolean) {
        edit.isEnabled = enabled
    }

    override fun setDeleteEnabled(enabled: Boolean) {
        delete.isEnabled = enabled
    }

    companion object {
        private const val KEY_OWNER = "owner_id"
        private const val KEY_POST = "post_id"
        const val KEY_RESULT = "result"
    }
}
