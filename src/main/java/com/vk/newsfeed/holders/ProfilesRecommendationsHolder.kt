/*
 * Builds a feed block of people to follow in code: a title above a horizontal RecyclerView of
 * round profile cards. The adapter is an anonymous object that keeps the current profiles list.
 * Each bind replaces that list and redraws every card.
 */
package com.vk.newsfeed.holders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.UserProfile
import com.vk.dto.newsfeed.entries.ProfilesRecommendations

/** A feed block of people to follow: its title over a row of round profile cards. */
class ProfilesRecommendationsHolder(parent: ViewGroup) : BaseNewsEntryHolder<ProfilesRecommendations>(LinearLayout(parent.context), parent) {
    private val title = TextView(parent.context)
    /**
     * The property is private, so Kotlin keeps the anonymous object's type. That is why the
     * profiles field below can be set from bind.
     */
    private val cards = object : RecyclerView.Adapter<CircleRecommendedProfileHolder>() {
        var profiles: List<UserProfile> = emptyList()
        override fun getItemCount() = profiles.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CircleRecommendedProfileHolder(parent)
        // A card is created per visible position and bound to the profile at that index. The item
        // count and the list come from the same profiles value.
        override fun onBindViewHolder(holder: CircleRecommendedProfileHolder, position: Int) = holder.bind(profiles[position])
    }
    val list = RecyclerView(parent.context).apply {
        // Horizontal and not reversed, so the first profile sits at the start edge.
        layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        adapter = cards
    }

    init {
        (itemView as LinearLayout).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 24, 32, 24)
            addView(title)
            addView(list)
        }
    }

    override fun bind(item: ProfilesRecommendations) {
        title.text = item.title
        cards.profiles = item.profiles
        // The whole list is swapped, not changed in place, so every card is redrawn instead of
        // only the changed ones.
        cards.notifyDataSetChanged()
    }
}
