/*
 * Adapts a fave-state callback to a NarrativeHolder: when the reported Favable equals this
 * narrative, the holder's fave button is activated to match isFaved, and any other favable is
 * ignored.
 */
package com.vk.newsfeed.holders.attachments

import com.vk.dto.a.Favable
import com.vk.dto.narratives.Narrative
import kotlin.jvm.functions.Function2

internal class NarrativeFaveStateListener(private val holder: NarrativeHolder,
                                          private val narrative: Narrative) : Function2<Boolean, Favable, Unit> {

    override fun invoke(isFaved: Boolean, favable: Favable) {
        applyFaveState(isFaved, favable)
    }

    fun applyFaveState(isFaved: Boolean, favable: Favable) {
        if (favable == narrative) {
            holder.faveButton.setActivated(isFaved)
        }
    }
}
