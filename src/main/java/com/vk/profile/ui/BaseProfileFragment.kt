package com.vk.profile.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.api.base.ApiRequest
import com.vk.navigation.Navigator
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.ui.community.CommunityFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * A user's page ("uid" argument): loads the profile from users.get and lays it out as a list of
 * info items (name, short address, status).
 */
open class BaseProfileFragment : Fragment() {

    /** Opens the page of a user, or of a community for a negative id. */
    class ProfileOpener(uid: Int) : Navigator(if (uid < 0) CommunityFragment::class.java else BaseProfileFragment::class.java) {
        init {
            args.putInt("uid", uid)
        }

        fun setSource(source: String?): ProfileOpener {
            args.putString("source", source)
            return this
        }

        fun setTrackCode(trackCode: String?): ProfileOpener {
            args.putString("track_code", trackCode)
            return this
        }
    }

    val infoItems = ArrayList<BaseInfoItem>()
    protected val adapter = InfoAdapter()
    private var loading: Disposable? = null

    val uid: Int get() = arguments?.getInt("uid") ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loading = load().observeOn(AndroidSchedulers.mainThread()).subscribe({ showProfile(it) }, { showError() })
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    protected open fun load() = object : ApiRequest<ExtendedUserProfile>("users.get") {
        override fun parse(json: JSONObject): ExtendedUserProfile {
            val user = json.getJSONArray("response").getJSONObject(0)
            val profile = ExtendedUserProfile()
            profile.profile.uid = user.optInt("id")
            profile.profile.fullName = user.optString("first_name") + " " + user.optString("last_name")
            profile.profile.domain = user.optString("domain")
            profile.bigPhoto = user.optString("photo_100")
            profile.status = user.optString("status").takeIf { it.isNotEmpty() }
            return profile
        }
    }.param("user_ids", uid).param("fields", "domain,status,photo_100").toObservable()

    /** The items of the page, in order. */
    protected open fun createItems(profile: ExtendedUserProfile): List<BaseInfoItem> {
        val items = ArrayList<BaseInfoItem>()
        items.add(CaptionItem().apply { caption = profile.profile.fullName })
        items.add(DetailsInfoItem().apply { text = "@" + profile.profile.domain })
        profile.status?.let { status -> items.add(DetailsInfoItem().apply { text = status }) }
        return items
    }

    open fun showProfile(profile: ExtendedUserProfile) {
        infoItems.clear()
        infoItems.addAll(createItems(profile).onEach { it.isVisible = true })
        adapter.notifyDataSetChanged()
    }

    open fun showError() {
        infoItems.clear()
        infoItems.add(DetailsInfoItem().apply { text = getString(com.dalsaza.lite.R.string.error) })
        adapter.notifyDataSetChanged()
    }

    /** One row per visible item; an item type's first item makes the holders of that type. */
    inner class InfoAdapter : RecyclerView.Adapter<RecyclerHolder<*>>() {
        private fun visible() = infoItems.filter { it.isVisible }

        override fun getItemCount() = visible().size

        override fun getItemViewType(position: Int) = visible()[position].itemType

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<*> =
                visible().first { it.itemType == viewType }.createHolder(parent)

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerHolder<*>, position: Int) =
                (holder as RecyclerHolder<BaseInfoItem>).bind(visible()[position])
    }
}
