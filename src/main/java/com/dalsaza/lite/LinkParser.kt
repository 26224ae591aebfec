package com.dalsaza.lite

import android.text.SpannableStringBuilder
import android.text.style.URLSpan

/**
 * Turns the markup of a post or comment into links: a mention "[id1|Anna]" or "[club10|Club]" shows
 * its name, linked to the page; a web address is linked as it stands.
 */
object LinkParser {
    private val mention = Regex("""\[((?:id|club)\d+)\|([^\]]+)]""")
    private val url = Regex("""https?://\S+""")

    @JvmStatic
    fun parse(text: String?): CharSequence {
        val out = SpannableStringBuilder()
        var last = 0
        val source = text ?: ""
        for (m in mention.findAll(source)) {
            out.append(source, last, m.range.first)
            val start = out.length
            out.append(m.groupValues[2])
            out.setSpan(URLSpan("vklink://view/?" + m.groupValues[1]), start, out.length, 0)
            last = m.range.last + 1
        }
        out.append(source, last, source.length)
        for (m in url.findAll(out.toString())) out.setSpan(URLSpan(m.value), m.range.first, m.range.last + 1, 0)
        return out
    }
}
