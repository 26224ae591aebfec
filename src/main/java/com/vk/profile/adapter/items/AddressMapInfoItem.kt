/*
 * Shows a community's address as a list row: a static map, the formatted address, optional work
 * hours, the address count and the community photo, greyed out behind a hint while fine-location
 * permission is missing. AddressMapInfoItem owns the map fragment and the location controller, and
 * createHolder hands each new MapHolder to that controller. Each bind fills the map and text from
 * the chosen address, then checks the permission and either disables the map or enables it and
 * tells the controller location is available. A click either requests the permission and, once it
 * is granted, rebinds and opens the addresses screen, or opens that screen directly.
 */
package com.vk.profile.adapter.items

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.vk.common.view.SolidColorView
import com.vk.core.util.ContextExt
import com.vk.core.util.Screen
import com.vk.dto.profile.Address
import com.vk.im.ui.R
import com.vk.imageloader.view.VKImageView
import com.vk.permission.PermissionHelper
import com.vk.profile.tracking.CommunityScreenTracker
import com.vk.profile.tracking.CommunityScreenEvent
import com.vk.profile.analytics.ProfileTracker
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.controllers.CommunityLocationController
import com.vk.profile.ui.StaticMapFragment
import com.vk.profile.ui.community.adresses.CommunityAddressesFragment
import com.vk.profile.utils.AddressesUtils
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.widget.RatioFrameLayout
import me.grishka.appkit.views.UsableRecyclerView
import java.lang.ref.WeakReference

class AddressMapInfoItem(context: Context, val profile: ExtendedCommunityProfile, private val locationController: CommunityLocationController) : BaseInfoItem() {
    override fun getItemType(): Int = -27
    /**
     * Built once per item from profile.address, which must be non-null here or construction
     * throws; holders attach this same fragment on every bind.
     */
    val mapFragment = StaticMapFragment(context, profile.address!!.latitude, profile.address!!.longitude)

    override fun createHolder(parent: ViewGroup) = MapHolder(parent).apply {
        // The controller gets only a weak reference, so it can reach the current holder without
        // keeping a recycled holder alive.
        locationController.setHolder(WeakReference<MapHolder>(this))
    }

    class MapHolder(parent: ViewGroup) : RecyclerHolder<AddressMapInfoItem>(R.layout.profile_info_map, parent), UsableRecyclerView.d {
        private val mapContainer = itemView.findViewById<FrameLayout>(R.id.map)!!
        private val countView = itemView.findViewById<TextView>(R.id.count)!!

        private val permissionHint = itemView.findViewById<View>(R.id.permission_hint)!!
        private val addressView = itemView.findViewById<TextView>(R.id.address)!!
        private val showAllButton = itemView.findViewById<View>(R.id.all_button)!!
        private val logoPlaceholder = itemView.findViewById<View>(R.id.logo_placeholder)!!
        private val logoView = itemView.findViewById<VKImageView>(R.id.logo)!!
        private val workContainerView = itemView.findViewById<View>(R.id.work_details)!!
        private val workView = itemView.findViewById<TextView>(R.id.work_info)!!
        private val colorOverlay = itemView.findViewById<SolidColorView>(R.id.color_overlay)!!

        init {
            val ratioView = itemView.findViewById<RatioFrameLayout>(R.id.ratio)
            ratioView.setRatio(0.35f)

            ratioView.setOrientation(0);
            itemView.findViewById<ImageView>(R.id.address_icon).apply {
                setImageDrawable(ContextExt.getTintedDrawable(parent.context, R.drawable.ic_pin_24, com.vk.palette.R.color.light_gray))
            }
            itemView.findViewById<ImageView>(R.id.worktime_icon).apply {
                setImageDrawable(ContextExt.getTintedDrawable(parent.context, R.drawable.ic_schedule_24, com.vk.palette.R.color.light_gray))
            }
            RoundingParams.fromCornersRadius(Screen.dp(2).toFloat()).setBorder(0x14000000, Screen.dpFloat(0.5f))
            val hierarchy = logoView.hierarchy as GenericDraweeHierarchy
            hierarchy.setRoundingParams(RoundingParams.asCircle())

            colorOverlay.setCornerRadius(Screen.dp(2))
            colorOverlay.color = ContextExt.getColorCompat(parent.context, com.vk.palette.R.color.black_opacity_36)

            showAllButton.setOnClickListener {
                // Reads item and address at click time, so it uses whichever item is bound then;
                // this path opens the list without location, and the !! throws if the controller
                // has no activity.
                CommunityAddressesFragment.Builder(item.locationController.groupId, item.profile.bigPhoto, address).open(item.locationController.activity!!)

                CommunityScreenEvent(item.profile.profile.uid)
                        .item(CommunityScreenTracker.itemName(35))
                        .action("show_all")
                        .send()

            }
        }

        override fun bindItem(item: AddressMapInfoItem) {
            // Runs before the permission check so the address, map position and work hours are
            // filled on both branches.
            updateViews()

            // проверяем наличие пермишна
            item.locationController.isPermissionGranted = PermissionHelper.hasPermissions(itemView.context, arrayOf("android.permission.ACCESS_FINE_LOCATION"));
            // The flag is stored on the controller just above because needsLocationPermission
            // reads it from there; type 1 profiles skip the hint even when the flag is false.
            if (needsLocationPermission()) {
                // Если нам пермишен не дали
                permissionHint.visibility = View.VISIBLE
                colorOverlay.visibility = View.VISIBLE
                item.mapFragment.disable();
                // скрываем имидж
                logoPlaceholder.visibility = View.GONE;
                logoView.visibility = View.GONE;
            } else {
                // Reached only when the permission is held or not required, and runs before the
                // map is enabled.
                item.locationController.onLocationAvailable(item.profile);

                // Если мы имеем доступ к пермишену
                colorOverlay.visibility = View.GONE;
                permissionHint.visibility = View.GONE;
                item.mapFragment.enable();
                logoPlaceholder.visibility = View.VISIBLE;
                logoView.visibility = View.VISIBLE;
                logoView.load(item.profile.bigPhoto)
            }
            // A missing addresses counter gives null and shows as 0.
            val count = item.profile.counters["addresses"] as Int?
            countView.text = count?.toString() ?: "0"

        }

        /**
         * When the permission is needed, the addresses screen opens only from the grant callback,
         * and the denial callback does nothing; the permission event is sent right after the
         * request call, whatever the user answers.
         */
        override fun onClick() {
            if (needsLocationPermission()) {
                // запрашиваем пермишен
                PermissionHelper.requestPermissions(itemView.context, arrayOf("android.permission.ACCESS_FINE_LOCATION"), R.string.permission_essential_location_request_reason, {
                    // Rebinding first re-reads the now granted permission, so the hint and overlay
                    // hide and the map is enabled before the screen opens.
                    rebind()
                    item.locationController.onPermissionGranted(item.profile)
                    CommunityAddressesFragment.Builder(item.locationController.groupId, item.profile.bigPhoto, address).withLocation().open(item.locationController.activity!!)

                    CommunityScreenEvent(item.profile.profile.uid)
                            .item(CommunityScreenTracker.itemName(35))
                            .action("address")
                            .send()
                    ProfileTracker.trackLocationPermission(true)


                }, {

                })

                CommunityScreenEvent(item.profile.profile.uid)
                        .item(CommunityScreenTracker.itemName(35))
                        .action("permission")
                        .send()


            } else {
                // открываем страничку адресов

                CommunityAddressesFragment.Builder(item.locationController.groupId, item.profile.bigPhoto, address).withLocation().open(item.locationController.activity!!)

                CommunityScreenEvent(item.profile.profile.uid)
                        .item(CommunityScreenTracker.itemName(35))
                        .action("address")
                        .send()


            }
        }

        private fun updateViews() {
            // Does nothing while no item is bound.
            if (item != null) {
                item.mapFragment.attach(mapContainer)
                item.mapFragment.setLocation(address.latitude, address.longitude)
                addressView.text = AddressesUtils.formatAddress(address)

                // Status 5 hides the work-hours row; any other status shows it with formatted work
                // info.
                if (address.workInfoStatus == 5) {
                    workContainerView.visibility = View.GONE
                } else {
                    workContainerView.visibility = View.VISIBLE
                    workView.text = AddressesUtils.formatWorkInfo(address, workView.context, true)
                }
            }
        }


        private fun needsLocationPermission(): Boolean {
            // True only when the stored flag is false and the profile type is not 1; e.g. type 1
            // with no permission gives false, so the map binds enabled.
            return !item.locationController.isPermissionGranted && item.profile.type != 1
        }

        val address: Address
            get() {
                // Prefers the controller's nearest address and falls back to profile.address,
                // which then must be non-null.
                return item.locationController.nearestAddress ?: item.profile.address!!
            }

        fun rebind() {
            // Re-runs the full bind for the current item, including the permission check.
            bindItem(item)
        }

    }

}
