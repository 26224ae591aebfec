package com.vk.mentions

import android.text.Editable
import android.text.TextWatcher
import com.vk.im.ui.views.RichEditText
import com.vk.mvp.BaseContract

/** How a mention of user [id] shown as [name] is sent: `[id1|Anna]`. */
open class DefaultMentionFormatter {
    open fun format(id: Int, name: String) = "[id$id|$name]"
}

/**
 * Keeps the mentions inserted into an edit text (shown as their names) and gives the text with
 * them in the sent form; a name edited away drops its mention.
 */
class MentionsEditTextHelper(private val editText: RichEditText, private val listener: BaseContract.BaseContractListener) : TextWatcher {
    private val mentions = LinkedHashMap<String, Int>()
    private var enabled = false
    private var formatter = DefaultMentionFormatter()

    fun setMentionsEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setFormatter(formatter: DefaultMentionFormatter) {
        this.formatter = formatter
    }

    fun insertMention(id: Int, name: String) {
        if (!enabled) return
        mentions[name] = id
        editText.text.insert(editText.selectionStart.coerceAtLeast(0), "$name ")
    }

    fun getMentionText(): String? {
        var text = editText.text.toString()
        if (mentions.isEmpty()) return text
        val names = Regex(mentions.keys.sortedByDescending { it.length }.joinToString("|") { Regex.escape(it) })
        text = names.replace(text) { formatter.format(mentions.getValue(it.value), it.value) }
        return text
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        mentions.keys.retainAll { text.contains(it) }
    }
}
