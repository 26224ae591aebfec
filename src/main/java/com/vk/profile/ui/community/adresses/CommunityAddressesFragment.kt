/*
 * Shows a community's addresses as clustered map markers with a list below, plus a bottom sheet
 * that previews one address at a time. The presenter loads data and calls back showAddresses,
 * showAddress or showError; the fragment passes these to the list adapter and to a cluster
 * manager. The cluster manager exists only once the map is ready, so markers are rendered both
 * when data arrives and when the map becomes ready. List row clicks, single-marker clicks and back
 * presses go through currentState, where ListState hands off to PreviewState, which drives the
 * sheet and returns to its previous state once the sheet hides. The selected address is kept in
 * pendingSelectAddress and applied by re-clustering and recolouring its marker.
 */
package com.vk.profile.ui.community.adresses

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.soloader.SoLoader
import com.vk.imageloader.FrescoWrapper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.vk.core.ui.VkBottomSheetBehavior
import com.vk.core.util.Screen
import com.vk.dto.profile.Address
import com.vk.dto.profile.PlainAddress
import com.vk.extensions.waitForLayout
import com.vk.lists.OnRetryClickListener
import com.vk.profile.data.AddressClusterAdapter

/**
 * Acts as the presenter's view and as a back handler; onBackPressed returns whatever the current
 * state returns, so back is consumed only while a state says so.
 */
class CommunityAddressesFragment : MvpBindFragment<CommunityAddressesContract.Presenter>(), CommunityAddressesContract.View, NavigatorActivity.BackHandler {
    private lateinit var rootView: View
    private lateinit var contentView: View
    private lateinit var listView: RecyclerView
    private lateinit var emptyView: View
    private lateinit var sheetContainer: View
    private lateinit var addressView: AddressView
    private var primaryOverlay: View? = null
    private var secondaryOverlay: View? = null
    private var googleMap: GoogleMap? = null
    private var mapHost: MapView? = null
    private var renderer: AddressesRenderer? = null
    private var adapter: AddressesAdapter? = null
    /**
     * Set by a cluster click; changeAddress clears it when the chosen address does not match the
     * cluster's position.
     */
    private var currentCluster: Cluster<AddressClusterAdapter>? = null
    private var selectedItem: AddressClusterAdapter? = null
    /**
     * The address drawn as selected: showSelection centres the camera on it, and isSelectedAddress
     * compares ids against it.
     */
    private var pendingSelectAddress: PlainAddress? = null
    /**
     * Last root size seen, so the root layout listener reacts only to real size changes.
     */
    private var containerWidth = 0
    private var containerHeight = 0
    private var headerHeight = 0
    /**
     * Every user action that changes the sheet is routed through this object, and states replace
     * it with one another.
     */
    private var currentState: SheetState = ListState()

    lateinit var listPresenter: ListButtonsPresenter
    lateinit var bottomSheet: VkBottomSheetBehavior<View>
    var sheetState = 0
    /**
     * Bottom map padding last applied: header height plus 8dp while the list shows, or the address
     * view's height during a preview.
     */
    var mapPadding = 0
    /**
     * For example, with dp(8)=16 px, dp(12)=24 px and a sheet measured at 300 px, this is 16 + 300
     * - 24 = 292 px.
     */
    val listPadding: Int
        get() = Screen.dp(8) + sheetContainer.measuredHeight - Screen.dp(12)

    /** Opens a community's addresses on [address]; [withLocation]: nearest to the user first. */
    class Builder(groupId: Int, bigPhoto: String?, address: Address) : Navigator(CommunityAddressesFragment::class.java) {
        // These keys are read back by createPresenter, onCreateView and onMapReady.
        init {
            args.putInt("group_id", groupId)
            args.putString("photo", bigPhoto)
            args.putSerializable("address", address)
        }

        // Sets the flag that makes createPresenter hand the presenter a lambda returning
        // lastLocation().
        fun withLocation() = apply { args.putBoolean("location", true) }
    }

    /**
     * Null until the map is ready; renderMarkers and showSelection return early while it is null.
     */
    private var clusterManager: ClusterManager<AddressClusterAdapter>? = null
    /**
     * Rebuilt from addresses on each renderMarkers; showSelection looks up the selected address in
     * it by id.
     */
    private var clusterItems: List<AddressClusterAdapter> = emptyList()
    /**
     * Empty until the first non-empty showAddresses; its emptiness decides first-load handling and
     * how errors are shown.
     */
    private var addresses: List<Address> = emptyList()
    /**
     * Taken from the arguments; used for the first camera position and the first preview.
     */
    private var startAddress: Address? = null

    /**
     * Without arguments an empty bundle is used, so the group id reads as 0 and the location flag
     * as false, and the lambda then yields null.
     */
    override fun createPresenter(): CommunityAddressesContract.Presenter {
        val args = arguments ?: Bundle()
        return CommunityAddressesPresenter(this, args.getInt("group_id")) { if (args.getBoolean("location")) lastLocation() else null }
    }

    /**
     * Builds the hierarchy in code: the map fills a frame, the list and empty view cover its
     * bottom half, and the address view sits in a sheet with a hideable bottom sheet behaviour.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        startAddress = arguments?.getSerializable("address") as Address?
        headerHeight = Screen.dp(56)
        val mapView = MapView(ctx).apply { isClickable = true }
        // The MapView needs its lifecycle forwarded by hand: onCreate here, then onResume, onPause
        // and onDestroy below.
        mapView.onCreate(savedInstanceState)
        mapHost = mapView
        // A row click opens a preview through the current state with animate set, which also
        // centres the camera on that address.
        val addressesAdapter = AddressesAdapter({ currentState.changeAddress(true, it) }, ReloadClickListener(this))
        adapter = addressesAdapter
        listView = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx)
            this.adapter = addressesAdapter
            // Padding is set in SizeChangeListener; turning clipping off lets rows scroll through
            // the padded area.
            clipToPadding = false
            setBackgroundColor(Color.WHITE)
        }
        listPresenter = ListButtonsPresenter(listView, addressesAdapter)
        emptyView = TextView(ctx).apply {
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            visibility = View.GONE
            // Tapping the empty view reloads and re-enters the current state, which in ListState
            // hides this view again.
            setOnClickListener { RetryClickListener(this@CommunityAddressesFragment).onRetryClick() }
        }
        contentView = FrameLayout(ctx).apply {
            addView(mapView)
            addView(listView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Screen.height() / 2, Gravity.BOTTOM))
            addView(emptyView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Screen.height() / 2, Gravity.BOTTOM))
        }
        addressView = AddressView(ctx)
        sheetContainer = FrameLayout(ctx).apply { addView(addressView) }
        bottomSheet = VkBottomSheetBehavior<View>().apply {
            isHideable = true
            // The sheet starts hidden (state 5 is the hidden state, as the comments further down
            // note) until a preview expands it.
            state = 5
        }
        rootView = CoordinatorLayout(ctx).apply {
            addView(contentView, CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT))
            addView(sheetContainer, CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT)
                    .apply { behavior = bottomSheet })
        }
        val sizeListener = SizeChangeListener(this)
        // Layout passes that keep the same size, such as a second 1080 by 1920 layout, are
        // ignored.
        rootView.addOnLayoutChangeListener { _, l, t, r, b, _, _, _, _ ->
            if (r - l != containerWidth || b - t != containerHeight) sizeListener(r - l, b - t)
        }
        val layoutListener = LayoutChangeListener(this)
        // Each sheet layout recomputes the list footer from listPadding, which depends on the
        // sheet's measured height.
        sheetContainer.addOnLayoutChangeListener { v, l, t, r, b, _, _, _, _ -> layoutListener(v, r - l, b - t) }
        // The map arrives asynchronously; until then googleMap is null and every call on it is
        // skipped.
        mapView.getMapAsync { onMapReady(it) }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts only after the view exists, because the presenter's callbacks touch these
        // views.
        presenter.reload()
    }

    override fun onResume() {
        super.onResume()
        mapHost?.onResume()
    }

    override fun onPause() {
        // Pause is forwarded to the map before the fragment's own pause, mirroring onResume.
        mapHost?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        mapHost?.onDestroy()
        // Clearing the reference keeps later lifecycle calls from reaching a destroyed map.
        mapHost = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter lives until the fragment is destroyed, not just its view.
        presenter.release()
        super.onDestroy()
    }

    /**
     * Wires the cluster manager and renderer to the map, then places the camera and draws any
     * addresses already loaded.
     */
    private fun onMapReady(map: GoogleMap) {
        googleMap = map
        val manager = ClusterManager<AddressClusterAdapter>(requireContext(), map)
        renderer = AddressesRenderer(requireContext(), map, manager)
        manager.setRenderer(renderer)
        manager.setOnClusterItemClickListener(ClusterClickListener(this))
        manager.setOnClusterClickListener { cluster ->
            currentCluster = cluster
            // Zooms two levels in on the cluster, for example from zoom 10 to 12, so it can split
            // into smaller clusters or single markers.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, map.cameraPosition.zoom + 2))
            showSelection()
            true
        }
        val markerListener = MarkerClickListener(this)
        // The map takes one marker listener, so the cluster manager gets the click first;
        // MarkerClickListener runs only when the manager does not consume it.
        map.setOnMarkerClickListener { manager.onMarkerClick(it) || markerListener.onMarkerClick(it) }
        clusterManager = manager
        arguments?.getString("photo")?.let { loadLogo(it) }
        (startAddress ?: addresses.firstOrNull())?.let { map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 12f)) }
        // Covers data that arrived before the map was ready.
        renderMarkers()
    }

    /** The community's photo, once decoded, goes into the markers. */
    private fun loadLogo(url: String) {
        // Sets up the image pipeline only when it is not yet set up, switching the native loader
        // to test mode when the app has no native library directory.
        if (!Fresco.hasBeenInitialized()) {
            if (requireContext().applicationInfo.nativeLibraryDir == null) SoLoader.setInTestMode()
            FrescoWrapper.initialize(requireContext().applicationContext, null)
        }
        // Results are delivered on the UI thread, so the renderer can be updated directly in the
        // callback.
        FrescoWrapper.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), null).subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The decoded bitmap is copied into an immutable ARGB_8888 bitmap before it
                // reaches the renderer; a null result is ignored.
                bitmap?.copy(Bitmap.Config.ARGB_8888, false)?.let { renderer?.setSourceBitmap(it) }
            }

            // A failed load is ignored, and the markers keep the renderer's default look.
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}
        }, UiThreadImmediateExecutorService.getInstance())
    }

    /**
     * Replaces all cluster items with the current addresses, then re-clusters through
     * showSelection.
     */
    private fun renderMarkers() {
        val manager = clusterManager ?: return
        clusterItems = addresses.map { AddressClusterAdapter(it) }
        manager.clearItems()
        manager.addItems(clusterItems)
        showSelection()
    }

    /** Re-clusters, the selected address in the middle and drawn with the selected pin. */
    private fun showSelection() {
        val manager = clusterManager ?: return
        val selected = pendingSelectAddress
        // The camera pans to the selection without changing zoom, and only when something is
        // selected.
        if (selected != null) googleMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(selected.latitude, selected.longitude)))
        manager.cluster()
        // Stops after clustering when nothing is selected or no loaded address shares the
        // selection's id.
        val item = clusterItems.firstOrNull { it.address.id == selected?.id } ?: return
        // getMarker may return null, in which case no icon changes.
        renderer?.let { r -> r.getMarker(item)?.setIcon(r.selectedIcon) }
    }

    /**
     * The first load is detected by the old list still being empty; if the first result is empty,
     * the next result also counts as the first.
     */
    override fun showAddresses(addresses: List<Address>, total: Int) {
        val first = this.addresses.isEmpty()
        this.addresses = addresses
        adapter?.setAddresses(addresses)
        renderMarkers()
        if (first) {
            currentState.enter()
            // Previews the loaded copy of the start address when one with the same id exists,
            // otherwise the address from the arguments, without animation.
            startAddress?.let { start -> currentState.changeAddress(false, addresses.firstOrNull { it.id == start.id } ?: start) }
        }
        (emptyView as TextView).setText(R.string.profile_addresses_empty)
        emptyView.visibility = if (addresses.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Only a PreviewState showing an address with the same id uses the loaded details.
     */
    override fun showAddress(address: Address) = currentState.updateAddress(address)

    override fun showError(error: Throwable) {
        // With nothing loaded the whole empty view shows the retry text; otherwise only the
        // adapter is marked failed and the list stays visible.
        if (addresses.isEmpty()) {
            (emptyView as TextView).setText(R.string.profile_retry)
            emptyView.visibility = View.VISIBLE
        } else {
            adapter?.failed = true
        }
        // A PreviewState passes the error on to the state it came from.
        currentState.onError(error)
    }

    override fun onBackPressed() = currentState.onBackPressed()

    private fun lastLocation(): Location? {
        // Returns null when there is no context or no location service.
        val manager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return try {
            // Among enabled providers, picks the fix with the latest time and skips providers with
            // no fix; a SecurityException, thrown when location permission is missing, yields
            // null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    private fun resetAddressLayout() {
        listView.visibility = View.VISIBLE
    }

    private fun reloadData() {
        presenter.reload()
    }

    private fun onMarkerClicked() {
        currentState.dismiss()
    }

    private fun selectAddress(address: PlainAddress) {
        // Stored first so showSelection and isSelectedAddress both see the new selection.
        pendingSelectAddress = address
        showSelection()
    }

    private fun isSelectedAddress(address: PlainAddress): Boolean {
        return pendingSelectAddress?.id == address.id
    }

    private fun selectCluster(item: AddressClusterAdapter?) {
        selectedItem = item
    }

    private class MarkerClickListener(private val fragment: CommunityAddressesFragment) : GoogleMap.OnMarkerClickListener {
        /**
         * Reached only for markers the cluster manager did not consume; returning true stops the
         * map's default marker click behaviour.
         */
        override fun onMarkerClick(marker: Marker): Boolean {
            fragment.onMarkerClicked()
            return true
        }
    }

    private class ClusterClickListener(private val fragment: CommunityAddressesFragment) : ClusterManager.OnClusterItemClickListener<AddressClusterAdapter> {
        /**
         * A single marker opens a preview without animation and records the clicked item as
         * selected.
         */
        override fun onClusterItemClick(adapter: AddressClusterAdapter): Boolean {
            val address = adapter.address
            fragment.currentState.changeAddress(false, address)
            fragment.selectCluster(adapter)
            return true
        }
    }

    private class RetryClickListener(private val fragment: CommunityAddressesFragment) : OnRetryClickListener {
        override fun onRetryClick() {
            // Reloads and re-enters the current state, which in ListState hides the empty view and
            // shows the list.
            fragment.presenter.reload()
            fragment.currentState.enter()
        }
    }

    private class ReloadClickListener(private val fragment: CommunityAddressesFragment) : OnRetryClickListener {
        override fun onRetryClick() {
            // Used by the list adapter's retry, asking the presenter to retry loading.
            fragment.presenter.retryLoading()
        }
    }

    private class LayoutChangeListener(private val fragment: CommunityAddressesFragment) : (View, Int, Int) -> Unit {
        /**
         * The reported sizes are not used; the footer depends only on listPadding.
         */
        override fun invoke(view: View, width: Int, height: Int) {
            fragment.adapter?.updateFooterHeight(fragment.listView, fragment.listPadding)
        }
    }

    private class SizeChangeListener(private val fragment: CommunityAddressesFragment) : (Int, Int) -> Unit {
        /**
         * Runs only when the root size changes. With a 56dp header the map gets 64dp of bottom
         * padding, and the list's bottom padding follows the sheet's measured height minus 12dp.
         */
        override fun invoke(width: Int, height: Int) {
            fragment.containerWidth = width
            fragment.containerHeight = height
            fragment.mapPadding = fragment.headerHeight + Screen.dp(8)
            fragment.googleMap?.setPadding(0, 0, 0, fragment.mapPadding)
            fragment.resetAddressLayout()
            fragment.listView.setPadding(0, Screen.dp(8), 0, fragment.sheetContainer.measuredHeight - Screen.dp(12))
        }
    }

    /**
     * Only enter must be implemented; the rest default to no-ops, and onBackPressed defaults to
     * false so the back press is not consumed.
     */
    interface SheetState {
        fun enter()
        fun onError(error: Throwable) {}
        fun changeAddress(animate: Boolean, address: PlainAddress) {}
        fun updateAddress(address: Address) {}
        fun leave() {}
        fun restore() {}
        fun exit() {}
        fun dismiss() {}
        fun scrollToTop() {}
        fun onBackPressed(): Boolean { return false }
        fun isCurrent(): Boolean { return false }
    }

    /**
     * The initial state: the list is shown and no address is previewed.
     */
    inner class ListState : SheetState {
        // -3 means no position has been saved
        private var savedSheetState = -3

        override fun enter() {
            resetAddressLayout()
            emptyView.visibility = View.GONE
            listPresenter.show()
        }

        override fun changeAddress(animate: Boolean, address: PlainAddress) {
            // A remembered cluster is dropped when the chosen address is not at its position.
            currentCluster?.position?.let {
                if (!AddressLocationMatcher.matchesLocation(it, address)) {
                    currentCluster = null
                }
            }
            // The list position is saved after the switch but before the preview's enter, which
            // collapses the list.
            currentState = PreviewState(true, this, address)
            savedSheetState = listPresenter.selectedPosition()
            currentState.enter()
        }

        override fun leave() {
            listPresenter.select(-1)
        }

        override fun restore() {
            reloadData()
        }

        override fun exit() {
            resetAddressLayout()
            // With nothing saved, the selection is left unchanged.
            if (savedSheetState == -3) return
            listPresenter.select(savedSheetState)
        }

        override fun scrollToTop() {
            (listView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            // Deselection is posted so it runs after the scroll has been applied.
            listView.post {
                listPresenter.select(-1)
            }
        }
    }

    /**
     * Shows a full address in the sheet, expands it and turns off list interaction.
     */
    inner class AddressState(val address: Address) : SheetState {
        override fun enter() {
            addressView.address = address
            addressView.waitForLayout {
                // The map padding follows the address view only when that view is shorter than the
                // root.
                if (rootView.measuredHeight - addressView.measuredHeight > 0) {
                    mapPadding = addressView.measuredHeight
                    googleMap?.setPadding(0, 0, 0, mapPadding)
                }
                selectAddress(address)
            }
            addressView.post {
                // expanded
                bottomSheet.state = 3
                bottomSheet.setHideable(false)
            }
            // The overlays fade in 300 ms later, after the sheet has started expanding.
            contentView.postDelayed({
                primaryOverlay?.visibility = View.VISIBLE
                secondaryOverlay?.visibility = View.VISIBLE
                primaryOverlay?.alpha = 0f
                primaryOverlay?.animate()?.alpha(1.0f)?.start()
                secondaryOverlay?.alpha = 0f
                secondaryOverlay?.animate()?.alpha(1.0f)?.start()
            }, 300)
            listPresenter.collapse()
            listPresenter.setEnabled(false)
        }

        override fun isCurrent(): Boolean {
            return isSelectedAddress(address)
        }
    }

    /**
     * Both a state and the sheet's callback: PreviewRenderRunnable registers it, and hiding the
     * sheet returns control to previousState or to a queued preview.
     */
    inner class PreviewState(val animate: Boolean, private val previousState: SheetState, val plainAddress: PlainAddress) : VkBottomSheetBehavior.BottomSheetCallback(), SheetState {
        private var currentAddress: Address? = null
        private var closing = false
        private var slideOffset = 0.0f
        private var pendingState: SheetState? = null

        override fun enter() {
            // A full Address is shown at once; anything else is requested from the presenter and
            // arrives through updateAddress.
            if (plainAddress is Address) {
                currentAddress = plainAddress
                renderAddress()
            }
            else {
                presenter.loadAddress(plainAddress)
            }
            // Only animated previews, from list clicks, centre the camera here.
            if (animate) {
                selectAddress(plainAddress)
            }
            listPresenter.collapse()
            listPresenter.setEnabled(false)
        }

        /**
         * Leaves the preview: restores list map padding, fades in the overlays, hides the sheet
         * and hands control back to previousState.
         */
        private fun showContent() {
            selectCluster(null)
            mapPadding = headerHeight + Screen.dp(8)
            googleMap?.setPadding(0, 0, 0, mapPadding)
            primaryOverlay?.visibility = View.VISIBLE
            primaryOverlay?.alpha = 0f
            primaryOverlay?.animate()?.alpha(1.0f)?.setDuration(200)?.start()
            secondaryOverlay?.visibility = View.VISIBLE
            secondaryOverlay?.alpha = 0f
            secondaryOverlay?.animate()?.alpha(1.0f)?.setDuration(200)?.start()
            if (sheetState == 1) {
                sheetState = 0
            }
            // hidden
            bottomSheet.state = 5
            // Unregistering the callback keeps later sheet changes from reaching this preview once
            // it is left.
            bottomSheet.setBottomSheetCallback(null)
            currentState = previousState
            listPresenter.setEnabled(true)
            currentState.exit()
            // When closing, or when returning to a LoadingState, exit runs again; otherwise the
            // list scrolls to the top and the selection is cleared after layout.
            if (closing || currentState is LoadingState) {
                currentState.exit()
            } else {
                listView.scrollToPosition(0)
                listView.post {
                    listPresenter.select(-1)
                }
            }
            renderer?.setSelectedAddress(null)
        }

        override fun updateAddress(address: Address) {
            // Details for any other address, such as a late reply after switching, are ignored.
            if (address.id != plainAddress.id) return
            currentAddress = address
            renderAddress()
        }

        override fun onError(error: Throwable) {
            previousState.onError(error)
        }

        override fun changeAddress(animate: Boolean, address: PlainAddress) {
            currentCluster?.position?.let {
                if (!AddressLocationMatcher.matchesLocation(it, address)) {
                    currentCluster = null
                }
            }
            renderer?.setSelectedAddress(null)
            // A click on the address already shown does nothing more after the renderer's
            // selection is cleared.
            if (address.id == plainAddress.id) return
            // The next preview is queued, not entered. Hiding the sheet makes onStateChanged call
            // closeSheet(), which enters it (called directly when the sheet is already hidden), so
            // switching addresses always passes through a hidden sheet.
            pendingState = PreviewState(animate, previousState, address)
            // hidden
            if (bottomSheet.state == 5) {
                closeSheet()
            }
            else {
                bottomSheet.state = 5
            }
            if (sheetState == 1) {
                sheetState = 0
            }
        }

        override fun restore() {
            selectAddress(plainAddress)
        }

        override fun leave() {}

        override fun onBackPressed(): Boolean {
            // Marks the preview as closing and always consumes the back press; hiding the sheet
            // then leads to closeSheet.
            closing = true
            if (bottomSheet.state == 5) {
                closeSheet()
            }
            else {
                bottomSheet.state = 5
            }
            return true
        }

        override fun isCurrent(): Boolean {
            return isSelectedAddress(plainAddress)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            this.slideOffset = slideOffset
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // hidden
                5 -> {
                    closeSheet()
                }
                // collapsed
                4 -> {
                    // Collapsed counts as a close only when the last slide offset was zero or
                    // less, meaning the sheet came down to its collapsed height or lower.
                    if (slideOffset <= 0f) {
                        closeSheet()
                    }
                }
            }
        }

        /**
         * Enters a queued preview if there is one; otherwise returns to previousState and hides
         * the sheet container.
         */
        private fun closeSheet() {
            val pendingState = pendingState
            if (pendingState != null) {
                currentState = pendingState
                currentState.enter()
            }
            else {
                closing = true
                showContent()
                sheetContainer.visibility = View.INVISIBLE
            }
        }

        /**
         * Shows the loaded address in the renderer and sheet, then sets map padding once the sheet
         * has been measured.
         */
        private fun renderAddress() {
            currentAddress?.let {
                renderer?.setSelectedAddress(it)
                addressView.address = it
            }
            addressView.waitForLayout {
                if (rootView.measuredHeight - addressView.measuredHeight > 0) {
                    mapPadding = addressView.measuredHeight
                    googleMap?.setPadding(0, 0, 0, mapPadding)
                    primaryOverlay?.visibility = View.GONE
                    secondaryOverlay?.visibility = View.GONE
                }
                if (animate) selectAddress(plainAddress)
            }
            // Posting defers registering the callback and expanding the sheet until after the
            // address view has been updated.
            addressView.post(PreviewRenderRunnable(this))
        }
    }

    /**
     * Registers the preview as the sheet callback before expanding, so the preview receives the
     * sheet's later state changes, and makes visible the container that closeSheet hides.
     */
    private inner class PreviewRenderRunnable(private val state: PreviewState) : Runnable {
        override fun run() {
            bottomSheet.setBottomSheetCallback(state)
            sheetContainer.visibility = View.VISIBLE
            // expanded
            bottomSheet.state = 3
        }
    }

    /**
     * A state with no behaviour of its own; showContent checks for it when returning from a
     * preview.
     */
    private class LoadingState : SheetState {
        override fun enter() {}
    }
}
