/*
 * Shows a user's profile page as a RecyclerView of info items below a toolbar and header, inside a
 * SwipeRefreshLayout. The presenter calls back through the ProfileView methods: showLoading starts
 * the spinner, showProfile rebuilds the items from createItems plus a bookmark row, and showError
 * replaces everything with one line. Changing the photo takes two activity results, the picked
 * image and then its crop area, before uploading and reloading. Objects registered through
 * addDismissed are dismissed when the view is destroyed.
 */
package com.vk.profile.ui

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.api.base.ApiRequest
import com.vk.api.fave.FaveAddPage
import com.vk.api.photos.OwnerPhotoUpload
import com.vk.attachpicker.PickerActivity
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.attachpicker.base.BaseAttachPickerFragmentBuilder
import com.vk.attachpicker.fragment.AttachPickerFragment
import com.vk.core.util.ToastUtils
import com.vk.navigation.Dismissed
import com.vk.navigation.Navigator
import com.vk.newsfeed.a.ProfileContract
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.factory.details.CommunityEntity
import com.vk.profile.adapter.items.deactivated.DeactivatedTypeMapping
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.presenter.BaseProfilePresenter
import com.vk.profile.ui.community.CommunityFragment
import com.vk.profile.ui.header.BaseHeaderView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

/**
 * A user's page ("uid" argument): loads the profile from users.get and lays it out as a list of
 * info items (name, short address, status; a deleted or blocked page only its state), under a
 * toolbar with its name; pulled down, it loads again. The user's own page can change its photo. [presenter] drives it through [ProfileContract.ProfileView].
 */
open class BaseProfileFragment : Fragment(), ProfileContract.ProfileView<ExtendedUserProfile> {

    /** Opens the page of a user, or of a community for a negative id. */
    class ProfileOpener(uid: Int) : Navigator(if (uid < 0) CommunityFragment::class.java else BaseProfileFragment::class.java) {
        /**
         * The id is stored as given, so a community's stays negative.
         */
        init {
            args.putInt("uid", uid)
        }

        /**
         * Both setters return the opener so that calls can be chained before open.
         */
        fun setSource(source: String?): ProfileOpener {
            args.putString("source", source)
            return this
        }

        fun setTrackCode(trackCode: String?): ProfileOpener {
            args.putString("track_code", trackCode)
            return this
        }
    }

    /**
     * Every item of the page, visible or not; InfoAdapter shows only those with isVisible set.
     */
    private val items = ArrayList<BaseInfoItem>()
    protected val adapter = InfoAdapter()
    /**
     * The loader is load(), so a subclass that overrides load changes what the presenter fetches.
     */
    val presenter = BaseProfilePresenter(this) { load() }
    private var toolbar: Toolbar? = null
    private var header: BaseHeaderView? = null
    private var refresh: SwipeRefreshLayout? = null
    private var recycler: RecyclerView? = null
    /**
     * Each entry is dismissed in onDestroyView.
     */
    private val dismissed = ArrayList<Dismissed>()

    /**
     * With no arguments or no "uid" key this is 0.
     */
    val uid: Int get() = arguments?.getInt("uid") ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val list = RecyclerView(ctx)
        list.layoutManager = LinearLayoutManager(ctx)
        list.adapter = adapter
        recycler = list
        toolbar = Toolbar(ctx)
        header = BaseHeaderView(ctx)
        refresh = SwipeRefreshLayout(ctx).apply {
            addView(list)
            // A pull calls onRefresh, which reloads through the presenter.
            setOnRefreshListener { onRefresh() }
        }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(header)
            addView(refresh)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only once the views exist, because the presenter calls showLoading at
        // once and that needs the refresh layout.
        presenter.refresh()
    }

    override fun onDestroyView() {
        // Disposing the presenter first stops a pending load from calling back into views that are
        // being torn down.
        presenter.onDestroy()
        // Iterating a copy lets a dismiss that calls removeDismissed change the list without
        // breaking the loop.
        ArrayList(dismissed).forEach { it.dismiss() }
        dismissed.clear()
        super.onDestroyView()
    }

    /**
     * Requests one user by uid, with just the fields that parse reads.
     */
    protected open fun load() = object : ApiRequest<ExtendedUserProfile>("users.get") {
        override fun parse(json: JSONObject): ExtendedUserProfile {
            // An empty response array makes getJSONObject(0) throw a JSONException.
            val user = json.getJSONArray("response").getJSONObject(0)
            val profile = ExtendedUserProfile()
            profile.profile.uid = user.optInt("id")
            // optString gives an empty string for a missing part, so the name may have a leading
            // or trailing space.
            profile.profile.fullName = user.optString("first_name") + " " + user.optString("last_name")
            profile.profile.domain = user.optString("domain")
            profile.bigPhoto = user.optString("photo_100")
            // An empty or absent status becomes null, so createItems adds no status row.
            profile.status = user.optString("status").takeIf { it.isNotEmpty() }
            // Any other value, including an absent field, counts as an active page.
            profile.deactivated = when (user.optString("deactivated")) {
                "deleted" -> ExtendedUserProfile.Deactivated.Deleted
                "banned" -> ExtendedUserProfile.Deactivated.Banned
                else -> ExtendedUserProfile.Deactivated.None
            }
            return profile
        }
    }.param("user_ids", uid).param("fields", "domain,status,photo_100,deactivated").toObservable()

    /** The items of the page, in order. */
    protected open fun createItems(profile: ExtendedUserProfile): List<BaseInfoItem> {
        val items = ArrayList<BaseInfoItem>()
        // The caption comes first on every page, including deleted and blocked ones.
        items.add(CaptionItem().apply { caption = profile.profile.fullName })
        // A deleted or blocked page shows its state alone.
        when (DeactivatedTypeMapping.`$EnumSwitchMapping$0`[profile.deactivated.ordinal]) {
            // Case 1 shows the deleted text and case 2 the banned text. Either returns at once, so
            // the page gets no photo, domain or status rows.
            1 -> return items.apply { add(DetailsInfoItem().apply { text = getString(R.string.profile_deleted) }) }
            2 -> return items.apply { add(DetailsInfoItem().apply { text = getString(R.string.profile_banned) }) }
        }
        // Only the signed-in user's own page gets the change-photo row.
        if (uid == VKAccountManager.getCurrent().uid) items.add(ChangePhotoItem())
        // An empty domain still yields a row reading "@".
        items.add(DetailsInfoItem().apply { text = "@" + profile.profile.domain })
        profile.status?.let { status -> items.add(DetailsInfoItem().apply { text = status }) }
        return items
    }

    override fun showProfile(profile: ExtendedUserProfile) {
        items.clear()
        // Every created item is forced visible, since InfoAdapter hides the rest.
        items.addAll(createItems(profile).onEach { it.isVisible = true })
        // The bookmark row is appended after createItems has returned, so deleted and blocked
        // pages get it too.
        items.add(FaveRow(getString(com.dalsaza.lite.R.string.fave_add)).apply { isVisible = true })
        adapter.notifyDataSetChanged()
    }

    /** Lets the user pick a photo in the gallery, then the area of it that becomes the page's photo. */
    fun changePhoto() = startActivityForResult(BaseAttachPickerFragmentBuilder(AttachPickerFragment::class.java).maxCount(1).intent(requireContext()), REQUEST_PHOTO)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored for both requests.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_PHOTO) {
            val photo = data.getParcelableArrayListExtra<Uri>(BaseAttachPickerFragment.RESULT_KEY)?.firstOrNull() ?: return
            // First step: the picked image goes to the viewer in avatar mode, and its result comes
            // back as REQUEST_AREA.
            startActivityForResult(PickerActivity.viewer(requireContext(), arrayListOf(photo), false).putExtra(PickerActivity.KEY_AVATAR, true), REQUEST_AREA)
        } else if (requestCode == REQUEST_AREA) {
            // Missing crop extras fall back to 0, 0, 1, 1.
            val area = RectF(data.getFloatExtra("cropLeft", 0f), data.getFloatExtra("cropTop", 0f), data.getFloatExtra("cropRight", 1f), data.getFloatExtra("cropBottom", 1f))
            // The upload may finish after the user has left, so the reload needs a view and the
            // error toast needs the fragment to be added.
            OwnerPhotoUpload.upload(uid, data.data!!.path!!, area).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ if (view != null) presenter.refresh() }, { if (isAdded) showMessage(it.message ?: getString(R.string.error)) })
        }
    }

    /** The row that changes the page's photo. */
    inner class ChangePhotoItem : DetailsInfoItem() {
        init {
            text = getString(R.string.profile_change_photo)
        }

        /**
         * Its own type keeps this row apart from plain DetailsInfoItem rows. InfoAdapter builds
         * holders from the first item of a type, so with a shared type the click listener could
         * land on, or be missing from, the wrong rows.
         */
        override fun getItemType() = -41

        /**
         * The listener is set once per holder and calls changePhoto on the enclosing fragment,
         * whatever item is bound later.
         */
        override fun createHolder(parent: ViewGroup): RecyclerHolder<DetailsInfoItem> = super.createHolder(parent).apply {
            itemView.setOnClickListener { changePhoto() }
        }
    }

    /** The page's bookmark row: a tap adds the user or community to the bookmarks (fave.addPage). */
    inner class FaveRow(label: String) : DetailsInfoItem() {
        init {
            text = label
        }

        override fun getItemType() = -42

        override fun createHolder(parent: ViewGroup): RecyclerHolder<DetailsInfoItem> = super.createHolder(parent).apply {
            itemView.setOnClickListener {
                // Each tap sends a new request; a false result is reported with the generic error
                // text.
                FaveAddPage(uid).toUiObservable().subscribe({ added ->
                    ToastUtils.showToast(if (added) com.dalsaza.lite.R.string.fave_added else com.dalsaza.lite.R.string.error)
                }, { ToastUtils.showToast(it.message) })
            }
        }
    }

    override fun showError() = showLine(getString(com.dalsaza.lite.R.string.error))

    override fun showError(message: String) = showLine(message)

    override fun showLoading() = setRefreshing(true)

    /** The page's only row, e.g. after an error. */
    private fun showLine(line: String) {
        // Stops the spinner and replaces every item, including the bookmark row, with one visible
        // row.
        setRefreshing(false)
        items.clear()
        items.add(DetailsInfoItem().apply { text = line; isVisible = true })
        adapter.notifyDataSetChanged()
    }

    override fun showContent() = setRefreshing(false)

    override fun getInfoItems(): List<BaseInfoItem> = items

    /**
     * The negated id makes ProfileOpener open CommunityFragment.
     */
    override fun openCommunity(communityEntity: CommunityEntity) = ProfileOpener(-communityEntity.id).open(requireContext())

    override fun getHeaderView() = header

    override fun getToolbar() = toolbar

    override fun invalidateMenu() {
        activity?.invalidateOptionsMenu()
    }

    override fun setTitle(title: String) {
        toolbar?.title = title
    }

    override fun setSubtitle(subtitle: CharSequence) {
        toolbar?.subtitle = subtitle
    }

    /**
     * The status is shown as the toolbar's subtitle.
     */
    override fun setStatus(status: String) = setSubtitle(status)

    override fun addDismissed(dismissed: Dismissed) {
        this.dismissed.add(dismissed)
    }

    override fun removeDismissed(dismissed: Dismissed) {
        this.dismissed.remove(dismissed)
    }

    override fun showMessage(message: String) = ToastUtils.showToast(message)

    override fun scrollToTop() {
        recycler?.scrollToPosition(0)
    }

    override fun setRefreshing(refreshing: Boolean) {
        refresh?.isRefreshing = refreshing
    }

    override fun onRefresh() = presenter.refresh()

    // The page has no tabs, badge or counters.
    override fun setTabsEnabled(enabled: Boolean) {}

    override fun setTabIndex(index: Int) {}

    override fun setBadgeCount(count: Int) {}

    override fun setCounter(count: Int) {}

    override fun updateCounters(first: Int, second: Int) {}

    override fun setEntries(entries: List<com.vk.dto.newsfeed.entries.NewsEntry>) {}

    override fun getRef() = "profile"

    companion object {
        /**
         * These two codes tell the picking step from the crop step in onActivityResult.
         */
        const val REQUEST_PHOTO = 31
        const val REQUEST_AREA = 32
    }

    /** One row per visible item; an item type's first item makes the holders of that type. */
    inner class InfoAdapter : RecyclerView.Adapter<RecyclerHolder<*>>() {
        /**
         * The list is filtered afresh on each call, so visibility changes appear after the next
         * notify.
         */
        private fun visible() = items.filter { it.isVisible }

        override fun getItemCount() = visible().size

        /**
         * Positions index the visible items, not items.
         */
        override fun getItemViewType(position: Int) = visible()[position].itemType

        /**
         * The first visible item of the requested type builds the holder; first throws if no
         * visible item has that type.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> =
                visible().first { it.itemType == viewType }.createHolder(parent)

        /**
         * Each holder was created by an item of its view type, so it is bound only to items of
         * that type.
         */
        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerHolder<*>, position: Int) =
                (holder as RecyclerHolder<BaseInfoItem>).bind(visible()[position])
    }
}
