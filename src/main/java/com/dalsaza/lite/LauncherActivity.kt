/*
 * Shows the sections as a list of titles and sends each tap through afterSignIn, which runs the
 * section's open action at once when an account is authorized and otherwise queues it and makes
 * sure one sign-in is running. signIn does the sign-in on an io thread and handles the outcome on
 * the main thread: success runs the queued actions and failure empties the queue. The queue, the
 * signingIn flag and the sign-in's Disposable are shared by these methods, and every access
 * happens on the main thread. onDestroy disposes the running sign-in, so neither callback runs
 * after the activity is gone.
 */
package com.dalsaza.lite

import android.app.Activity
import com.vk.cameraui.CameraFragment
import com.vk.media.player.PlayerFragment
import com.vk.stories.StoryViewFragment
import com.vk.stories.editor.photo.StoryEditorFragment
import com.vk.voip.VoipCallActivity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * The app's start screen: lists the app's sections; a tap opens the section's screen through the
 * app's own navigation.
 */
class LauncherActivity : Activity() {

    /**
     * name is the key a section goes by, and title is a string resource used as the row label.
     * With open left null, a tap still passes through afterSignIn but then does nothing, because
     * of the safe call in onCreate.
     */
    class Section(val name: String, val title: Int, val open: ((Activity) -> Unit)? = null)

    /** What was tapped before the sign-in ended: it runs for the account once it is there. */
    private val waitingForSignIn = ArrayList<() -> Unit>()
    /**
     * True from the start of signIn until either callback runs. afterSignIn checks it so that taps
     * made during a sign-in start no second, parallel one.
     */
    private var signingIn = false
    /**
     * Holds the latest sign-in subscription, which is disposed only in onDestroy.
     */
    private var signInRun: io.reactivex.disposables.Disposable? = null

    /**
     * Builds the list, then starts a sign-in at once if no account is authorized. Taps made before
     * that ends are queued, not lost.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        // Labels are mapped from sections in order, so the click position below indexes the same
        // entry.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, sections.map { getString(it.title) })
        // Every tap goes through afterSignIn, so a section never opens without an authorized
        // account.
        list.setOnItemClickListener { _, _, position, _ -> afterSignIn { sections[position].open?.invoke(this) } }
        setContentView(list)
        // Because signingIn is already true here, an early tap only joins the queue instead of
        // starting another sign-in.
        if (!com.vk.bridges.AuthBridge.getBridge().isAuthorized()) signIn()
    }

    /**
     * With no account stored, the app signs in through the sign-in stand-in, off the main thread;
     * once the account is there, the server clock syncs, the foreground's hooks (online state,
     * messaging sync) run for it and the sections tapped meanwhile open. A failed sign-in is told and
     * drops those taps: the next tap signs in again.
     */
    private fun signIn() {
        // The background lambda captures the Application, not the activity, so the io thread holds
        // no reference to this screen.
        val app = application
        // Set before subscribing, so a tap that lands before the result sees a sign-in in
        // progress.
        signingIn = true
        signInRun = io.reactivex.Completable.fromAction { com.vk.stub.auth.SignIn.signIn(app) }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                // Cleared before the queued actions run, so an action that calls afterSignIn again
                // finds no sign-in marked as running.
                signingIn = false
                // The clock sync and the signed-in hooks run before any queued section opens, so
                // those screens start with both in place.
                com.vk.utils.b.ServerClock.syncNow(app)
                com.vk.common.AppStateTracker.onSignedIn()
                // Queued actions run in tap order, then the queue empties. For example, tapping
                // "feed" and then "music" during a sign-in opens feed and then music.
                waitingForSignIn.forEach { it() }
                waitingForSignIn.clear()
            }, {
                // On failure the error is logged, the queued taps are dropped and a toast is
                // shown. With signingIn back to false, the next tap starts a new sign-in through
                // afterSignIn.
                signingIn = false
                com.vk.core.util.RxUtil.logError().accept(it)
                waitingForSignIn.clear()
                com.vk.core.util.ToastUtils.showToast(R.string.sign_in_failed)
            })
    }

    /**
     * Disposing first stops a sign-in still in flight from calling back into this destroyed
     * activity.
     */
    override fun onDestroy() {
        signInRun?.dispose()
        super.onDestroy()
    }

    /**
     * Runs action now if authorized; otherwise queues it and starts a sign-in only when none is
     * running. For example, three taps during one sign-in queue three actions and start no extra
     * sign-in.
     */
    private fun afterSignIn(action: () -> Unit) {
        if (com.vk.bridges.AuthBridge.getBridge().isAuthorized()) action()
        else {
            waitingForSignIn += action
            if (!signingIn) signIn()
        }
    }

    /**
     * sections lives in the companion, so every instance shares one list, and its order is both
     * the display order and the index used on click.
     */
    companion object {
        /** Sections in the order shown; [Section.name] is how a person names one on the command line. */
        val sections = listOf(
            // Messaging
            Section("messages", R.string.section_messages) { com.vk.im.engine.ImEngine.get().startSync(com.vk.im.engine.StartCause.APP_START); com.vk.navigation.Navigator(com.vk.im.ui.fragments.DialogsListFragment::class.java).open(it) },

            // News feed and posting
            Section("feed", R.string.section_feed) { com.vk.newsfeed.NewsfeedFragment.Builder().open(it) },
            Section("discover", R.string.section_discover) { com.vk.discover.DiscoverFragment.Builder().open(it) },
            Section("liked", R.string.section_liked_posts) { com.vk.feedlikes.FeedLikesFragment.Builder().open(it) },
            Section("feed_comments", R.string.section_feed_comments) { com.vk.newsfeed.CommentsPostListFragment.Builder().open(it) },
            Section("postponed", R.string.section_postponed) { it.startActivityForResult(com.vk.newsfeed.postpreview.PostPreviewFragment.Builder().intent(it), 1) },
            Section("notifications", R.string.section_notifications) { com.vk.notifications.NotificationsFragment.Builder().open(it) },

            // Camera, player, stories and calls
            Section("camera", R.string.section_camera) { CameraFragment.builder().open(it) },
            Section("story_editor", R.string.section_story_editor) { StoryEditorFragment.builder(StoryEditorFragment.samplePicture(it)).open(it) },
            Section("story", R.string.section_story) { StoryViewFragment.builder().open(it) },
            Section("player", R.string.section_player) { PlayerFragment.builder(PlayerFragment.launcherVideo()).open(it) },
            Section("call", R.string.section_call) { VoipCallActivity.call(it, 2, false) },

            // Music, catalog, search, video and documents
            Section("music", R.string.section_music) { com.vk.navigation.Navigator(com.vk.music.playlist.MusicPlaylistsFragment::class.java).open(it) },
            Section("video", R.string.section_video) { com.vk.catalog.core.ui.CatalogSectionFragment.Builder(com.vk.catalog.video.b.VideoSectionFragment::class.java).sectionId("main").open(it) },
            Section("video_search", R.string.section_video_search) { com.vk.navigation.Navigator(com.vk.catalog.video.b.VideoSearchFragment::class.java).open(it) },
            Section("search", R.string.section_search) { com.vk.search.fragment.DiscoverSearchFragmentBuilder().open(it) },
            Section("documents", R.string.section_documents) { com.vk.navigation.Navigator(com.vk.documents.DocumentsFragment::class.java).open(it) },

            // Bookmarks, polls, statistics, articles, apps, friends
            Section("bookmarks", R.string.section_bookmarks) { com.vk.navigation.Navigator(com.vk.fave.FaveFragment::class.java).open(it) },
            Section("poll", R.string.section_poll) { com.vk.polls.ui.PollFragment.Builder(1, 1).open(it) },
            Section("poll_editor", R.string.section_poll_editor) { com.vk.poll.fragments.PollEditorBuilder().create(1, "launcher").open(it) },
            Section("poll_voters", R.string.section_poll_voters) { com.vk.polls.ui.PollFragment.Builder(1, 1).showVoters().open(it) },
            Section("statistics", R.string.section_statistics) { com.vk.stats.StatsFragment.Builder(10).open(it) },
            Section("article_author", R.string.section_article_author) { com.vk.articles.author_page.ArticleAuthorPageFragment.Builder(1).open(it) },
            Section("article", R.string.section_article) {
                // The article is built in place from fixed values, and the query parameters carry
                // the ref "launcher".
                com.vk.articles.ArticleFragment.open(it, com.vk.dto.articles.Article(11, 1, "First article", null, "https://articles.local/first", null, null),
                    null, com.vk.articles.preload.QueryParameters().setRef("launcher"))
            },
            Section("identity", R.string.section_identity) {
                // Opens the identity list for two requested fields ("phone" and "email"), with an
                // ApiApplication whose id and title are set in place.
                com.vk.identity.fragments.IdentityListFragment.Builder(listOf("phone", "email"), com.dalsaza.lite.data.ApiApplication().apply { id = 201; title = "Weather" }).open(it)
            },
            Section("apps", R.string.section_apps) { com.vk.navigation.Navigator(com.vk.apps.AppsFragment::class.java).open(it) },
            Section("friend_requests", R.string.section_friend_requests) { com.vk.navigation.Navigator(com.vk.friends.FriendRequestsFragment::class.java).open(it) },

            // Attach picker, editor, profile and communities
            Section("profile", R.string.section_profile) { com.vk.profile.ui.BaseProfileFragment.ProfileOpener(-20).open(it) },
            Section("user_profile", R.string.section_user_profile) { com.vk.profile.ui.BaseProfileFragment.ProfileOpener(1).open(it) },
            Section("community_picker", R.string.section_community_picker) { com.vk.navigation.Navigator(com.vk.profile.ui.community.CommunityPickerFragment::class.java).open(it) },
            Section("picker", R.string.section_picker) { com.vk.attachpicker.base.BaseAttachPickerFragmentBuilder(com.vk.attachpicker.fragment.AttachPickerFragment::class.java).maxCount(10).open(it) },
            Section("gifts", R.string.section_gifts) { com.vk.navigation.Navigator(com.dalsaza.lite.fragments.g.GiftsCatalogFragment::class.java).open(it) },
            Section("members", R.string.section_members) { com.vk.navigation.Navigator(com.dalsaza.lite.fragments.k.GroupMembersListFragment::class.java).apply { args.putInt("gid", 10) }.open(it) },
            Section("editor", R.string.section_editor) { it.startActivityForResult(com.vk.attachpicker.PickerActivity.viewer(it, arrayListOf(AttachSamples.photo()), false), 1) },
        )
    }
}
