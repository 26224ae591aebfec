/*
 * Builds a poll editor in code, in create mode when the arguments hold no "poll" attachment and in
 * edit mode otherwise. Each answer row is an EditText tagged with the PollOption it started from,
 * where id 0 marks a row not yet on the server. updateOptionsList keeps a single trailing empty
 * row, and requestOptionsListUpdate runs it on every emission. save() turns the rows into add,
 * edit and remove lists through collectResults, sends PollsCreate or PollsEdit, and on success
 * rebuilds the rows from the saved poll.
 */
package com.vk.poll.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.PollAttachment
import com.vk.dto.polls.Poll
import com.vk.dto.polls.PollOption
import com.vk.navigation.Navigator
import com.vk.poll.requests.PollsCreate
import com.vk.poll.requests.PollsEdit
import com.vk.poll.views.PollSettingView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Creates a poll for an owner, or edits the poll of an attachment: the question, the answers (a new
 * empty row appears under the last filled one) and the anonymous / multiple settings. The saved poll
 * is handed back as the result (extra "poll").
 */
class PollEditorFragment : Fragment() {

    class PollEditorArgs : Navigator(PollEditorFragment::class.java) {
        fun setOwnerId(ownerId: Int) = apply { args.putInt("owner_id", ownerId) }
        fun setRef(ref: String) = apply { args.putString("ref", ref) }
        fun setPollAttachment(pollAttachment: PollAttachment) = apply { args.putParcelable("poll", pollAttachment) }
    }

    var requestOptionsListUpdate: PublishSubject<Unit>? = null
    private val disposables = CompositeDisposable()
    private var options: LinearLayout? = null
    private var question: EditText? = null
    private var anonymous: PollSettingView? = null
    private var multiple: PollSettingView? = null
    /**
     * Read from the arguments on each access; save() replaces that argument, so after the first
     * successful create, later saves become edits of the saved poll.
     */
    private val poll: Poll? get() = arguments?.getParcelable<PollAttachment>("poll")?.poll

    /** The poll saved last (also put into the activity's result). */
    var result: Poll? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        question = EditText(ctx).apply { setHint(R.string.poll_question); setText(poll?.question) }
        options = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val settings = inflater.inflate(R.layout.poll_editor_settings, root, false)
        anonymous = settings.findViewById<PollSettingView>(R.id.poll_anonymous).apply { setChecked(poll?.isAnonymous == true) }
        multiple = settings.findViewById<PollSettingView>(R.id.poll_multiple).apply { setChecked(poll?.isMultiple == true) }
        // An existing poll's anonymous and multiple switches are shown but locked; PollsEdit never
        // sends them.
        if (poll != null) {
            anonymous!!.setEnabledState(false)
            multiple!!.setEnabledState(false)
        }
        val save = Button(ctx).apply { setText(R.string.poll_save); setOnClickListener { save() } }
        listOf(question, options, settings, save).forEach { root.addView(it) }
        (poll?.answers ?: emptyList()).forEach { addOption(it) }
        // The subscription lives in disposables, so onDestroyView stops it together with clearing
        // the subject.
        requestOptionsListUpdate = PublishSubject.create<Unit>().also { s -> disposables.add(s.subscribe { updateOptionsList() }) }
        updateOptionsList()
        return ScrollView(ctx).apply { addView(root) }
    }

    override fun onDestroyView() {
        disposables.clear()
        requestOptionsListUpdate = null
        super.onDestroyView()
    }

    private fun addOption(option: PollOption) {
        val list = options ?: return
        val edit = EditText(list.context)
        edit.setHint(R.string.poll_option)
        edit.setText(option.text)
        // The tag keeps the option's id and original text, which collectResults compares against
        // the current text.
        edit.tag = option
        edit.setOnClickListener(ClearFocusAndUpdate(this, edit))
        edit.addTextChangedListener(OptionTextWatcher(this, option, true, false))
        list.addView(edit)
    }

    /**
     * Every child is cast to EditText; only addOption adds children to this layout.
     */
    private fun optionViews() = (0 until (options?.childCount ?: 0)).map { options!!.getChildAt(it) as EditText }

    /** Keeps exactly one empty answer row at the end (at most 10 answers). */
    fun updateOptionsList() {
        val rows = optionViews()
        val last = rows.lastOrNull()
        // Adds a row when the list is empty or its last row is filled, up to 10 rows: rows "Yes",
        // "No" gain an empty third row, but 10 filled rows gain none.
        if ((last == null || last.text.isNotBlank()) && rows.size < 10) {
            addOption(PollOption(0, "", 0, 0f))
        } else if (rows.size >= 2 && last!!.text.isBlank() && rows[rows.size - 2].text.isBlank() && !rows[rows.size - 2].hasFocus()) {
            options!!.removeView(last)
        }
    }

    /** The answer changes against the poll being edited: new texts, renamed ids and removed ids. */
    internal fun collectResults(): PollEditorResults {
        // Blank new rows are dropped, but blank existing rows stay here so their ids fall out of
        // kept and into remove.
        val rows = optionViews().filter { it.text.isNotBlank() || (it.tag as PollOption).id != 0 }
        val add = rows.filter { (it.tag as PollOption).id == 0 }.map { it.text.toString().trim() }
        val kept = rows.filter { (it.tag as PollOption).id != 0 && it.text.isNotBlank() }
        // Example: answers 5 "A" and 6 "B", rows "A"(5), "Bee"(6), "C"(0) and ""(0) give add
        // ["C"], edit {"6": "Bee"} and remove []; clearing row 6 instead gives remove [6].
        val edit = kept.filter { (it.tag as PollOption).text != it.text.toString().trim() }
            .associate { (it.tag as PollOption).id.toString() to it.text.toString().trim() }
        val keptIds = kept.map { (it.tag as PollOption).id }.toSet()
        // Compared with the poll's own answers, so an answer whose row is no longer in the layout
        // is removed as well.
        val remove = (poll?.answers ?: emptyList()).map { it.id }.filter { it !in keptIds }
        return PollEditorResults(add, edit, remove)
    }

    fun save() {
        val q = question?.text?.toString()?.trim().orEmpty()
        val res = collectResults()
        val p = poll
        val request = if (p == null) {
            // Bundle.getInt yields 0 when "owner_id" was never set.
            PollsCreate(arguments?.getInt("owner_id") ?: 0, q, res.addRes, anonymous!!.isChecked(), multiple!!.isChecked())
        } else {
            PollsEdit(p, q, res.addRes, res.editRes, res.removeRes)
        }
        disposables.add(request.toUiObservable().subscribe(PollEditorConsumer<Poll> { saved ->
            result = saved
            // Rebuilding the rows from the saved answers gives new answers their server ids in the
            // tags, so a second save edits them rather than adding them again.
            arguments?.putParcelable("poll", PollAttachment(saved))
            options?.removeAllViews()
            (saved.answers ?: emptyList()).forEach { addOption(it) }
            updateOptionsList()
            activity?.setResult(Activity.RESULT_OK, Intent().putExtra("poll", PollAttachment(saved)))
        }, PollEditorConsumer(ShowErrorToast)))
    }
}
