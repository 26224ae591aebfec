/*
 * Shows one game from the ApiApplication that Builder parcels into the arguments: its title is
 * shown at once, and GameCardPresenter, made with its id, loads the page and reports through
 * showLoading, showGamePage and the two showError calls. Every status state goes through
 * setStatus, which disables the play button; only showGamePage hides the status and enables the
 * button again. The button launches the game through AppsHelper with REQUEST_PLAY, and that
 * subscription is disposed with the fragment.
 */
package com.vk.newsfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.apps.AppsGetGamePage
import com.dalsaza.lite.data.ApiApplication
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.extensions.VKRxExt
import com.vk.navigation.Navigator
import com.vk.newsfeed.a.GameCardContract
import com.vk.newsfeed.presenters.GameCardPresenter
import com.vk.webapp.helpers.AppsHelper

/**
 * A game's card: its title and description from the server, and a button that starts the game;
 * a tap on the error line loads the page again.
 */
class GameCardFragment : FragmentImpl(), GameCardContract.GameCardView {

    class Builder(app: ApiApplication) : Navigator(GameCardFragment::class.java) {
        init {
            args.putParcelable(KEY_APP, app)
        }
    }

    /**
     * Read from the arguments on each access; both the arguments and the key must be present, or
     * it throws.
     */
    private val app get() = arguments!!.getParcelable<ApiApplication>(KEY_APP)!!
    lateinit var presenter: GameCardPresenter
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var status: TextView
    lateinit var play: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val ctx = inflater.context
        presenter = GameCardPresenter(this, app.id)
        title = TextView(ctx).apply { text = app.title }
        description = TextView(ctx)
        // The status line doubles as a retry: a tap on it calls load again, whatever it shows.
        status = TextView(ctx).apply { setOnClickListener { presenter.load() } }
        play = Button(ctx).apply {
            setText(R.string.game_card_play)
            setOnClickListener { VKRxExt.disposeOnDestroy(AppsHelper.launch(app, this@GameCardFragment, REQUEST_PLAY), this@GameCardFragment) }
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(description)
            addView(status)
            addView(play)
        }
    }

    override fun onViewCreated(view: View, state: Bundle?) = presenter.load()

    override fun onDestroyView() {
        presenter.onDestroy()
        super.onDestroyView()
    }

    override fun showLoading() = setStatus(getString(R.string.loading))

    /**
     * The server's title replaces the one taken from the arguments; the status line is gone, so
     * its retry tap can no longer be reached.
     */
    override fun showGamePage(result: AppsGetGamePage.Result) {
        title.text = result.title
        description.text = result.description
        status.visibility = View.GONE
        play.isEnabled = true
    }

    override fun showError() = setStatus(getString(R.string.error))

    override fun showError(message: String) = setStatus(message)

    /**
     * Until some status is set, the play button keeps the enabled state it was built with.
     */
    private fun setStatus(text: String) {
        status.text = text
        status.visibility = View.VISIBLE
        play.isEnabled = false
    }

    /** The game page lists no entries. */
    override fun setEntries(entries: List<NewsEntry>) = Unit

    override fun getRef() = "game_card"

    companion object {
        private const val KEY_APP = "app"
        const val REQUEST_PLAY = 101
    }
}
