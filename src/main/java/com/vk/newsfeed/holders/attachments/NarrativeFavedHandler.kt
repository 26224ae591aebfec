/*
 * Adapts a faved callback to a NarrativeHolder, calling its onFaveChanged only when the reported
 * Favable equals the narrative this handler was built for.
 */
package com.vk.newsfeed.holders.attachments

import com.vk.dto.a.Favable
import com.vk.dto.narratives.Narrative
import kotlin.jvm.functions.Function1

internal class NarrativeFavedHandler(private val holder: NarrativeHolder,
                                     private val narrative: Narrative) : Function1<Favable, Unit> {

    override fun invoke(favable: Favable) {
        onNarrativeFaved(favable)
    }

    fun onNarrativeFaved(favable: Favable) {
        if (favable == narrative) {
            holder.onFaveChanged()
        }
    }
}
