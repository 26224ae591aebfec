/*
 * Collects options and assembles track row holders for lists of any item type T. The setters only
 * store flags, a layout or view, a PlayerModel and listeners. createViewHolder validates them,
 * inflates or reuses the item view, then stacks holders: the base track holder, an explicit or
 * player wrapper, an optional playing-indicator wrapper, and finally MusicTrackHolderBuilder. That
 * outer holder extracts the track from T and receives the click listeners. Later with* calls
 * overwrite flags set by earlier ones, and a default layout is picked only when none was set yet.
 */
package com.vk.music.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.dto.music.MusicTrack
import com.vk.music.model.PlayerModel
import com.vk.resources.R

/**
 * With no extractor, every item is cast to MusicTrack, so a builder for any other T must pass one
 * or binding throws ClassCastException.
 */
class MusicHolderBuilder<T>(trackExtractor: ((T) -> MusicTrack)? = null) {
    /**
     * Zero means unset; only together with a null itemView does it count as having no layout.
     */
    private var layoutId = 0
    private var itemView: View? = null

    // boolean flags
    private var playerLayoutEnabled = false
    private var showIndicator = true
    private var explicitEnabled = false
    /**
     * Set only through attachPlayerModel; withoutPlayerModel clears it but leaves the stored
     * playerModel in place.
     */
    private var playerModelSet = false
    private var playingEnabled = false
    private var itemClickEnabled = true

    // holder wrappers
    private var playerModel: PlayerModel? = null
    private var playingColor = 0
    private var playingTrackResolver: ((Int, MusicTrack) -> Boolean)? = null

    // event listeners
    private var menuItemClickListener: ((View, MusicTrack, T) -> Unit)? = null
    private var itemClickListener: ((View, MusicTrack, T) -> Unit)? = null

    // data extractor from item, items are tracks themselves when none is given
    private val trackExtractor: (T) -> MusicTrack = trackExtractor ?: { it as MusicTrack }

    /* Explicit is prior to player */
    fun withExplicit() = apply {
        // When set, the explicit wrapper replaces the player wrapper, even if a player model is
        // attached; the model can still drive the playing indicator.
        explicitEnabled = true
    }

    fun setLayoutId(layoutId: Int) = apply {
        this.layoutId = layoutId
    }

    fun setItemView(itemView: View) = apply {
        this.itemView = itemView
    }

    /* player holder state */
    fun withPlayerModel(playerModel: PlayerModel) = apply {
        playerLayoutEnabled = false
        attachPlayerModel(playerModel)
        // Falls back to a default layout only if neither setLayoutId nor setItemView was called
        // earlier; calling either afterwards still wins.
        if (isLayoutMissing()) {
            layoutId = R.layout.music_list_item
        }
    }

    fun withPlayingIndicator(
            playerModel: PlayerModel,
            playingColor: Int,
            playingTrackResolver: ((Int, MusicTrack) -> Boolean)? = null
    ) = apply {
        // Does not set playerModelSet, so the player wrapper is skipped unless a with*PlayerModel
        // call also ran. It also replaces any model stored before.
        this.playingEnabled = true
        this.playerModel = playerModel
        this.playingTrackResolver = playingTrackResolver
        this.playingColor = playingColor
    }

    fun withCompactPlayerModel(playerModel: PlayerModel) = apply {
        playerLayoutEnabled = false
        attachPlayerModel(playerModel)

        if (isLayoutMissing()) {
            layoutId = R.layout.music_list_compact_item
        }
    }

    fun withPlayerModelNoIndicator(playerModel: PlayerModel) = apply {
        playerLayoutEnabled = true
        // No other method sets this back to true, so a later withPlayerModel call still builds a
        // player wrapper without an indicator.
        showIndicator = false
        attachPlayerModel(playerModel)

        if (isLayoutMissing()) {
            layoutId = R.layout.music_list_hide_indicator_item
        }
    }

    fun withoutPlayerModel() = apply {
        playerLayoutEnabled = true
        // Only clears the flag; a playing indicator configured earlier keeps its model.
        resetPlayerModel()

        if (isLayoutMissing()) {
            layoutId = R.layout.music_list_disabled_item
        }
    }

    /* View Listeners */
    fun setOnMenuItemClick(onMenuItemClick: (View, MusicTrack, T) -> Unit) = apply {
        this.menuItemClickListener = onMenuItemClick
    }

    fun setOnItemClick(onItemClick: (View, MusicTrack, T) -> Unit) = apply {
        this.itemClickListener = onItemClick
    }

    fun setItemClickEnabled(enabled: Boolean) = apply {
        itemClickEnabled = enabled
    }

    /* internal methods */
    private fun attachPlayerModel(playerModel: PlayerModel) {
        this.playerModel = playerModel
        playerModelSet = true
    }

    private fun resetPlayerModel() {
        playerModelSet = false
    }

    private fun isLayoutMissing() = layoutId == 0 && itemView == null

    private fun validate() {
        if (layoutId == 0 && itemView == null) {
            throw IllegalStateException("Both itemView and layoutId is not defined")
        }
        // Both setters store a model whenever they set these flags; the !! in wrapPlayerHolder and
        // wrapPlayingHolder depend on this check.
        if ((playerModelSet || playingEnabled) && playerModel == null) {
            throw IllegalStateException("PlayerModel is required")
        }
    }

    /* The base track holder is wrapped by the explicit or the player holder,
    * and the playing indicator wraps the result
    */
    fun createViewHolder(parent: ViewGroup): MusicViewHolder<T> {
        // Runs before inflation, so a builder with no layout throws without touching parent.
        validate()
        // here we should have item view that inflated from layout or has external value
        val itemView = inflateItemView(parent)

        // wrap base with items
        val base = createTrackHolder(itemView)
        val explicitWrapper: MusicViewHolder<MusicTrack>

        // For example, withExplicit plus withPlayerModel yields base inside explicit with no
        // player wrapper, while withPlayerModel alone yields base inside player.
        if (explicitEnabled) {
            explicitWrapper = wrapExplicitHolder(base)
        } else {
            explicitWrapper = if (playerModelSet) wrapPlayerHolder(base, showIndicator) else base
        }

        val wrappedModel: MusicViewHolder<MusicTrack>
        if (playingEnabled) {
            // A playingColor of 0 means none was chosen, and R.color.accent_blue is used instead.
            wrappedModel = if (playingColor != 0) {
                wrapPlayingHolder(explicitWrapper, playingColor)
            } else {
                val color = R.color.accent_blue
                wrapPlayingHolder(explicitWrapper,
                        color)
            }
        } else {
            wrappedModel = explicitWrapper
        }

        // Outermost holder returned to the caller; it binds T by passing the extracted track down
        // the inner chain.
        val tracksBuilder = MusicTrackHolderBuilder(wrappedModel, trackExtractor)
        // Add event listeners
        val onMenuItemClick = menuItemClickListener
        if (onMenuItemClick != null) {
            // The listener is wired only if the row has an actionIcon view; without a menu
            // listener the icon is hidden instead.
            val menuView = tracksBuilder.menuView
            if (menuView != null) {
                val listener = View.OnClickListener { view ->
                    val item = tracksBuilder.item
                    // The item is read at click time, so the listener follows whatever the reused
                    // holder bound last; a null item is ignored.
                    item?.let {
                        onMenuItemClick.invoke(view, trackExtractor(it), it)
                    }
                }
                menuView.setOnClickListener(listener)
            }
        } else {
            tracksBuilder.menuView?.visibility = View.GONE
        }
        val onItemClick = itemClickListener
        // setItemClickEnabled(false) keeps the row listener off even when setOnItemClick was
        // called.
        if (onItemClick != null && itemClickEnabled) {
            val itemView = tracksBuilder.itemView
            val listener = View.OnClickListener { view ->
                val item = tracksBuilder.item
                item?.let {
                    onItemClick.invoke(view, trackExtractor(it), it)
                }
            }
            itemView.setOnClickListener(listener)
        }

        return tracksBuilder
    }

    /* internal wrappers that have own flags */
    private fun wrapPlayerHolder(holder: MusicViewHolder<MusicTrack>, showIndicator: Boolean): MusicViewHolder<MusicTrack> =
            MusicTrackPlayerViewHolder(holder, playerModel!!, showIndicator)

    private fun wrapExplicitHolder(holder: MusicViewHolder<MusicTrack>): MusicViewHolder<MusicTrack> =
            MusicTrackExplicitViewHolder(holder)

    private fun wrapPlayingHolder(holder: MusicViewHolder<MusicTrack>, playingColor: Int): MusicViewHolder<MusicTrack> {
        // A resolver passed to withPlayingIndicator takes precedence; otherwise one is built from
        // playerModel.
        val resolver = playingTrackResolver ?: MusicHolderBuilderIsPlayingTrackResolver(playerModel!!)
        return MusicTrackPlayingViewHolder(holder, playerModel!!, playingColor, resolver)
    }

    private fun createTrackHolder(itemView: View) = BaseMusicTrackViewHolder(itemView)

    private fun inflateItemView(parent: ViewGroup): View {
        // A view given through setItemView is preferred over layoutId and returned as is on every
        // call, without inflation.
        return if (itemView != null) {
            itemView!!
        } else {
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        }
    }

    companion object

}
