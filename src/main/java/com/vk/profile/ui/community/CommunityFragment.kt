/*
 * Builds a community page from one groups.getById request: load() parses the reply into an
 * ExtendedCommunityProfile, createItems() turns it into list rows, and showProfile() also rebuilds
 * the cover model from the cover URLs. The view is a FrameLayout with the cover added first and
 * the list on top. The list is padded down by the cover's height, so its first rows start below
 * the cover and then scroll over it, while each scroll event drives the parallax. uid is negative
 * for a community, so -uid is the group id given to the API, the location controller and the app
 * button.
 */
package com.vk.profile.ui.community

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.api.base.ApiRequest
import com.vk.core.util.Screen
import com.vk.dto.profile.Address
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.AddressMapInfoItem
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.items.CommunityAppButtonItem
import com.vk.profile.adapter.items.CountersInfoItem
import com.vk.profile.adapter.items.community.CommunityDetailsItem
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.data.cover.model.CommunityCoverModel
import com.vk.profile.presenter.controllers.CommunityLocationController
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.apppicker.AppPicker
import com.vk.profile.ui.cover.CoverViewPager
import io.reactivex.Observable
import me.grishka.appkit.views.UsableRecyclerView
import org.json.JSONObject

/**
 * A community's page (negative "uid"): the cover pager over the top of the info list, which moves
 * at half speed as the list scrolls; then name, status, the address map, the app button and the
 * site (opened through the app picker); the counters' strip. A community the user manages can
 * change its photo.
 */
class CommunityFragment : BaseProfileFragment() {
    lateinit var cover: CoverViewPager
    lateinit var list: RecyclerView
    var coverModel: CommunityCoverModel? = null
    private var locationController: CommunityLocationController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        // 180 dp serves as both the cover's height and the list's top padding, which keeps the
        // first row just below the cover.
        val coverHeight = Screen.dp(180)
        cover = CoverViewPager(ctx)
        list = UsableRecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx)
            adapter = this@CommunityFragment.adapter
            setPadding(0, coverHeight, 0, 0)
            // With clipToPadding off, rows are drawn inside the padding too, so they slide over
            // the cover as the list scrolls instead of being cut at the padding edge.
            clipToPadding = false
        }
        // The listener object is called like a function with every onScrolled event of the list.
        val parallax = CommunityParallaxListener(CommunityParallax(cover, list))
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = parallax(recyclerView, dx, dy)
        })
        return FrameLayout(ctx).apply {
            addView(cover, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, coverHeight))
            addView(list)
        }
    }

    override fun scrollToTop() = list.scrollToPosition(0)

    override fun onDestroyView() {
        coverModel?.detach()
        // The controller stays null unless createItems found an address.
        locationController?.release()
        super.onDestroyView()
    }

    override fun load(): Observable<ExtendedUserProfile> = object : ApiRequest<ExtendedUserProfile>("groups.getById") {
        override fun parse(json: JSONObject): ExtendedUserProfile {
            // Only the first group in the "response" array is read.
            val group = json.getJSONArray("response").getJSONObject(0)
            val profile = ExtendedCommunityProfile()
            // Group ids are stored negated; e.g. id 42 becomes uid -42.
            profile.profile.uid = -group.optInt("id")
            profile.profile.fullName = group.optString("name")
            // The type becomes 0, 1 or 2 by its place in the list; an unknown or missing type
            // gives indexOf -1, raised to 0.
            profile.type = listOf("group", "page", "event").indexOf(group.optString("type")).coerceAtLeast(0)
            profile.bigPhoto = group.optString("photo_200")
            // optString returns an empty string for a missing key, so an empty value is stored as
            // null, meaning no status; the site is handled the same way.
            profile.status = group.optString("status").takeIf { it.isNotEmpty() }
            profile.site = group.optString("site").takeIf { it.isNotEmpty() }
            group.optJSONObject("main_address")?.let { profile.address = Address(it) }
            // Copies every counter key as it stands; a value that is not a number reads as 0
            // through optInt.
            group.optJSONObject("counters")?.let { c -> c.keys().forEach { profile.counters[it] = c.optInt(it) } }
            profile.isAdmin = group.optInt("is_admin") == 1
            group.optJSONArray("cover")?.let { c -> for (i in 0 until c.length()) profile.cover.add(c.getString(i)) }
            group.optJSONObject("app")?.let {
                profile.appId = it.optInt("id")
                profile.appTitle = it.optString("title")
                profile.appIcon = it.optString("icon")
            }
            return profile
        }
    }.param("group_ids", -uid).param("fields", "status,site,cover,app,main_address,counters,is_admin").toObservable()

    override fun createItems(profile: ExtendedUserProfile): List<BaseInfoItem> {
        val community = profile as ExtendedCommunityProfile
        val items = ArrayList<BaseInfoItem>()
        items.add(CaptionItem().apply { caption = community.profile.fullName })
        community.status?.let { status -> items.add(CommunityDetailsItem().apply { text = status }) }
        if (community.isAdmin) items.add(ChangePhotoItem())
        // Keeps the order of COUNTERS and drops the counters the reply lacks; e.g. when only
        // "members" is present, the strip holds one label.
        val counters = COUNTERS.filter { community.counters.containsKey(it.first) }
        // Each label is its string resource formatted with the count, and the strip is added only
        // when at least one counter is present.
        if (counters.isNotEmpty()) items.add(CountersInfoItem(CountersAdapter(counters.map { getString(it.second, community.counters[it.first]) })))
        if (community.address != null) {
            val controller = CommunityLocationController(activity, -uid)
            // Kept so that onDestroyView can release it.
            locationController = controller
            items.add(AddressMapInfoItem(requireContext(), community, controller))
        }
        if (community.appId != 0) {
            items.add(CommunityAppButtonItem(community.appId, community.appTitle, -uid).apply { iconUrl = community.appIcon })
        }
        // The row shows the formatted label, but a tap opens the raw site string.
        community.site?.let { site -> items.add(SiteItem(getString(R.string.profile_site, site), site)) }
        return items
    }

    override fun showProfile(profile: ExtendedUserProfile) {
        super.showProfile(profile)
        val urls = (profile as ExtendedCommunityProfile).cover
        // An empty URL list hides the pager with GONE.
        cover.visibility = if (urls.isEmpty()) View.GONE else View.VISIBLE
        // The previous model is detached before the new one attaches, so only one model drives the
        // pager when a profile is shown again.
        coverModel?.detach()
        coverModel = CommunityCoverModel(urls).also { it.attach(cover) }
    }

    /** The counters' strip: one label a counter. */
    class CountersAdapter(private val labels: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = labels.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(Screen.dp(8), Screen.dp(8), Screen.dp(8), Screen.dp(8)) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = labels[position]
        }
    }

    companion object {
        /** The counters the page shows, in order, with their labels. */
        val COUNTERS = listOf("members" to R.string.profile_counter_members, "addresses" to R.string.profile_counter_addresses)
    }

    /** The site's row: a tap offers the apps that open the link. */
    class SiteItem(label: String, private val site: String) : DetailsInfoItem() {
        init {
            text = label
        }

        /**
         * The item type decides which recycled holders this row can reuse, and the click listener
         * below is set only on holders created here.
         */
        override fun getItemType() = -40

        override fun createHolder(parent: ViewGroup): RecyclerHolder<DetailsInfoItem> = super.createHolder(parent).apply {
            // A new picker is built on each tap, so the matching apps are queried afresh every
            // time; its listener stays null.
            itemView.setOnClickListener { AppPicker(it.context, Intent(Intent.ACTION_VIEW, Uri.parse(site))).show() }
        }
    }
}
