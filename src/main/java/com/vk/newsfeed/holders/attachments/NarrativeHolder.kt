package com.vk.newsfeed.holders.attachments

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.NarrativeAttachment
import com.vk.dto.narratives.Narrative
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.extensions.findView
import com.vk.fave.FaveController
import com.vk.fave.entities.FaveMetaInfo
import com.vk.narratives.MoreNarrativesFragment

/**
 * A narrative attached to a post: its title and a bookmark button (activated while bookmarked).
 * A tap on the button flips the bookmark; a failure shows the narrative's state again. "More" opens
 * the owner's other narratives.
 */
class NarrativeHolder(parent: ViewGroup) : BaseAttachmentHolder(R.layout.attach_narrative, parent) {
    private val titleView: TextView = itemView.findView(R.id.title)
    val faveButton: View = itemView.findView(R.id.fave_button)
    private var narrative: Narrative? = null

    init {
        faveButton.setOnClickListener {
            val n = narrative ?: return@setOnClickListener
            val onState = NarrativeFaveStateListener(this, n)
            FaveController.toggleFave(context, n, FaveMetaInfo(postInteract?.ref), { faved, f -> onState.invoke(faved, f) },
                    { NarrativeFavedHandler(this, n).invoke(n) })
        }
        itemView.findView<View>(R.id.narrative_more).setOnClickListener { narrative?.let { MoreNarrativesFragment.Builder(it).open(context) } }
    }

    override fun bind(entry: NewsEntry) {
        val n = (attachment as? NarrativeAttachment)?.narrative ?: return
        narrative = n
        titleView.text = n.title
        onFaveChanged()
    }

    /** Shows the narrative's present bookmark state. */
    fun onFaveChanged() {
        faveButton.isActivated = narrative?.isFavorite == true
    }
}
