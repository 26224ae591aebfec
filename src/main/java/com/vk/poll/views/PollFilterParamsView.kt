/*
 * A single-line search field that publishes its trimmed text after every change through params,
 * which is the same subject exposed only as an Observable.
 */
package com.vk.poll.views

import android.content.Context
import android.text.Editable
import android.widget.EditText
import com.dalsaza.lite.R
import com.vk.core.util.TextWatcherAdapter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** The voters filter: a name search; each change is emitted as [PollFilterParams]. */
class PollFilterParamsView(context: Context) : EditText(context) {
    class PollFilterParams(val query: String)

    private val subject = PublishSubject.create<PollFilterParams>()

    val params: Observable<PollFilterParams> get() = subject

    init {
        setSingleLine()
        setHint(R.string.poll_search_voters)
        addTextChangedListener(object : TextWatcherAdapter() {
            // Trimmed, so "  Ann " and "Ann" emit the same query.
            override fun afterTextChanged(s: Editable) = subject.onNext(PollFilterParams(s.toString().trim()))
        })
    }
}
