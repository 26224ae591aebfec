/*
 * Builds the editor's views in code and wires them to a PostingPresenter through callbacks the
 * presenter fires to schedule, show posters, open the gallery or open a picker. The fragment owns
 * the attachment list, and the presenter reads it through getAttachments and replaces it through
 * setAttachments. Results from the picker and the poll editor come back in onActivityResult and
 * become attachments. Leaving the view saves the draft and drops the presenter's subscriptions.
 */
package com.vk.newsfeed.posting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.Document
import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.PendingPhotoAttachment
import com.dalsaza.lite.attachments.PollAttachment
import com.dalsaza.lite.attachments.VideoAttachment
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.attachpicker.base.BaseAttachPickerFragmentBuilder
import com.vk.attachpicker.fragment.AttachPickerFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.Attachment
import com.vk.dto.common.VideoFile
import com.vk.newsfeed.c.PostingDraftStore
import com.vk.newsfeed.posting.attachments.gallery.PostingAttachGalleryFragment
import com.vk.newsfeed.posting.viewpresenter.attachments.AttachmentsPreviewPresenter
import com.vk.newsfeed.posting.viewpresenter.bottom.BottomPanelPostingControllerImpl
import com.vk.newsfeed.posting.viewpresenter.poster.PosterPostingView
import com.vk.newsfeed.posting.viewpresenter.attachments.adapter.PostingAttachmentsAdapter
import com.vk.newsfeed.posting.viewpresenter.header.PostingAuthorsAdapter
import com.vk.newsfeed.posting.viewpresenter.settings.PostingPostponeDelegate
import com.vk.newsfeed.posting.viewpresenter.settings.SettingsPostingView
import com.vk.poll.fragments.PollEditorBuilder
import com.vk.sharing.target.Target
import java.text.DateFormat

/**
 * The posting editor: the "post as" choice, the text, the attachments (a tap drops one), the
 * publishing time and the publish button.
 */
class PostingFragment : FragmentImpl(), PostingContracts.PostingView {

    /**
     * Built with this fragment as its view. Its init must run before previews is read.
     */
    private val postingPresenter = PostingPresenter(this)
    /**
     * The only attachment list. getAttachments hands out copies, so the presenter changes it only
     * through setAttachments.
     */
    private val attachments = ArrayList<Attachment>()
    /**
     * Set by the presenter's init through setPreviewInterfaces and null before that.
     */
    private var previews: AttachmentsPreviewPresenter? = null
    private var attachmentsAdapter: PostingAttachmentsAdapter? = null
    /**
     * True while a publish is in flight. The presenter reads it through isPosting to ignore
     * further publish taps.
     */
    private var posting = false
    private lateinit var authorsAdapter: PostingAuthorsAdapter
    lateinit var text: EditText
    lateinit var publish: Button
    lateinit var when_: TextView
    lateinit var settings: SettingsPostingView
    val bottomPanel = BottomPanelPostingControllerImpl()
    lateinit var poster: PosterPostingView
    lateinit var gallery: FrameLayout

    override fun getPresenter() = postingPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val ctx = inflater.context
        // Must come first: init calls setPreviewInterfaces, which fills previews for the
        // attachments adapter built below with previews!!.
        postingPresenter.init(arguments)
        val authors = PostingAuthorsAdapter(postingPresenter).also { authorsAdapter = it }
        // The user's own wall, from the arguments. A missing owner id becomes 0.
        val own = Target(arguments?.getInt(PostingFragmentBuilder.KEY_OWNER_ID) ?: 0,
            arguments?.getString(PostingFragmentBuilder.KEY_OWNER_NAME), null)
        // The own wall alone at index 0. onViewCreated later appends the communities after it.
        authors.authors = listOf(own)
        val authorList = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            adapter = authors
        }
        text = EditText(ctx).apply {
            setHint(R.string.newsfeed_write_post)
            // The edited post's text, if there is one, wins over the saved draft.
            setText(postingPresenter.entry?.text ?: PostingDraftStore.getText())
        }
        when_ = TextView(ctx).apply { setText(R.string.newsfeed_publish_now) }
        settings = SettingsPostingView(when_).also { it.presenter = postingPresenter }
        // A picked date is stored on the presenter, and the label shows it in the short date and
        // time format.
        val postpone = PostingPostponeDelegate(ctx) { date ->
            postingPresenter.postponeDate = date
            when_.text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date)
        }
        // The date picker shows over the time picker: the date first, then the time.
        postingPresenter.onSchedule = {
            postpone.pickTime(childFragmentManager)
            postpone.pickDate(childFragmentManager)
        }
        val attachmentList = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx)
            adapter = PostingAttachmentsAdapter(previews!!).also { attachmentsAdapter = it }
        }
        // Paging the poster by hand updates the presenter's chosen background and the preview
        // strip.
        poster = PosterPostingView(ctx).apply { onBackgroundSelected = { postingPresenter.onPosterPaged(it) } }
        postingPresenter.onPosterBackgrounds = { poster.setBackgrounds(it) }
        postingPresenter.onPosterChanged = { bg ->
            if (bg == null) poster.hide() else {
                poster.selectBackground(bg.id)
                if (!poster.isPosterShown) poster.show()
            }
        }
        // The bottom panel's views are bound in onViewCreated through bindViews on the whole
        // returned layout.
        val panel = inflater.inflate(R.layout.posting_bottom_panel, container, false)
        // A generated id gives the gallery child fragment a container to be found by.
        gallery = FrameLayout(ctx).apply { id = View.generateViewId() }
        postingPresenter.onGallery = { openGallery() }
        // Type 5 opens the poll editor. The presenter sends only 2 or 4 otherwise, which open the
        // picker.
        postingPresenter.onPick = { type -> if (type == 5) openPollEditor() else openPicker(type) }
        bottomPanel.presenter = postingPresenter
        postingPresenter.bottomPanel = bottomPanel
        publish = Button(ctx).apply {
            setText(R.string.newsfeed_publish)
            // The text is read when the tap happens, so the current text is published.
            setOnClickListener { postingPresenter.onPublishClick(this@PostingFragment.text.text.toString()) }
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(authorList)
            addView(poster)
            addView(text)
            addView(attachmentList)
            addView(when_)
            addView(panel)
            addView(gallery)
            addView(publish)
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        bottomPanel.bindViews(view)
        postingPresenter.entry?.attachments?.let { setAttachments(it) }
        // Keeps the own wall at index 0 and replaces everything after it with the loaded
        // communities, so a second load does not duplicate them.
        postingPresenter.loadAuthors { authorsAdapter.authors = listOf(authorsAdapter.authors[0]) + it }
    }

    /** Shows the gallery panel under the bottom panel. */
    fun openGallery() {
        // Adds the gallery only when none is in the container, so repeated taps do not stack
        // copies.
        if (childFragmentManager.findFragmentById(gallery.id) == null)
            // commitNow makes the fragment findable right away, so the check above sees it on the
            // next call.
            childFragmentManager.beginTransaction().add(gallery.id, PostingAttachGalleryFragment()).commitNow()
    }

    /** The attach picker on the tab that [type] names (4: documents, else videos); what is picked comes back as attachments. */
    private fun openPicker(type: Int) = BaseAttachPickerFragmentBuilder(AttachPickerFragment::class.java)
        .maxCount(PostingDefaults.INSTANCE.maxAttachments - attachments.size)
        .apply { args.putInt(AttachPickerFragment.KEY_TAB, if (type == 4) AttachPickerFragment.TAB_DOCUMENTS else AttachPickerFragment.TAB_VIDEOS) }
        .forResult(this, REQUEST_PICKER)

    /** The poll editor, for a poll on the wall posted to. */
    private fun openPollEditor() {
        val target = postingPresenter.target
        // A community is posted to with its id negated, so a community with id 42 gives owner -42.
        // For the user or no target, the owner id comes from the arguments, or 0 if absent.
        val owner = if (target != null && !target.isUser()) -target.id else arguments?.getInt(PostingFragmentBuilder.KEY_OWNER_ID) ?: 0
        PollEditorBuilder().create(owner, "posting").forResult(this, REQUEST_POLL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results and results without data go straight to super.
        if (resultCode != Activity.RESULT_OK || data == null) return super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_POLL) data.getParcelableExtra<PollAttachment>("poll")?.let { addAttachment(it) }
        // Each picked item becomes an attachment by its type. A Uri becomes a pending photo, which
        // is uploaded at publish, and other types are skipped.
        if (requestCode == REQUEST_PICKER) data.getParcelableArrayListExtra<Parcelable>(BaseAttachPickerFragment.RESULT_KEY)?.forEach {
            when (it) {
                is Document -> addAttachment(DocumentAttachment(it))
                is VideoFile -> addAttachment(VideoAttachment(it))
                is Uri -> addAttachment(PendingPhotoAttachment(it.toString()))
            }
        }
    }

    fun closeGallery() {
        // Plain commit, so the removal runs later, not before this returns.
        childFragmentManager.findFragmentById(gallery.id)?.let { childFragmentManager.beginTransaction().remove(it).commit() }
    }

    override fun onDestroyView() {
        // The text is read while the EditText still exists, and the draft is saved before the
        // subscriptions are disposed.
        bottomPanel.releaseViews()
        postingPresenter.onLeave(text.text.toString())
        postingPresenter.onDestroy()
        super.onDestroyView()
    }

    override fun addAttachment(attachment: Attachment) {
        attachments.add(attachment)
        // The adapter gets the same list object, so it is reassigned after every change to
        // refresh.
        attachmentsAdapter?.attachments = attachments
    }

    /**
     * A copy, so filtering by the presenter leaves this list untouched until setAttachments.
     */
    override fun getAttachments(): List<Attachment> = ArrayList(attachments)

    override fun setAttachments(list: List<Attachment>) {
        attachments.clear()
        attachments.addAll(list)
        attachmentsAdapter?.attachments = attachments
    }

    /**
     * Always true, so the presenter's canAddAttachment depends only on the count against the
     * limit.
     */
    override fun isAttachmentsEnabled() = true

    override fun isPosting() = posting

    override fun setLoading(loading: Boolean) {
        // Also disables the publish button while loading.
        posting = loading
        publish.isEnabled = !loading
    }

    companion object {
        /**
         * Tell the two results apart in onActivityResult.
         */
        const val REQUEST_PICKER = 1
        const val REQUEST_POLL = 2
    }

    override fun setPreviewInterfaces(attachmentsPreviewInterfaces: AttachmentsPreviewPresenter) {
        previews = attachmentsPreviewInterfaces
    }
}
