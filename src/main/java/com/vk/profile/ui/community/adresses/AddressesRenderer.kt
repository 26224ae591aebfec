/*
 * Draws address markers on a clustered map. Groups of two or more addresses show a pin labelled
 * with their count, and count icons are rendered once per count and cached. Single addresses get
 * the default marker icon, which setSourceBitmap rebuilds with the given bitmap. A selected
 * address is subtracted from its cluster's count, and that cluster is remembered so
 * setSelectedAddress can restore the full count later. While the callback is unset or returns
 * null, a two-item cluster holding the selected address is split into separate markers.
 */
package com.vk.profile.ui.community.adresses

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.vk.core.util.ContextExt
import com.vk.core.util.Screen
import com.vk.dto.profile.Address
import com.vk.im.ui.utils.drawables.DrawableWrapper
import com.vk.profile.data.AddressClusterAdapter
import com.vk.resources.R

class AddressesRenderer(private val context: Context,
                        map: GoogleMap?,
                        private val clusterManager: ClusterManager<AddressClusterAdapter>?) : DefaultClusterRenderer<AddressClusterAdapter>(context, map, clusterManager) {

    /**
     * Shared by every LabelDrawable for its count text; centre alignment makes the x coordinate
     * the label's middle.
     */
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = Screen.dp(13).toFloat()
        color = ContextExt.getColorCompat(context, R.color.almost_black)
        textAlign = Paint.Align.CENTER
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
    }

    private val markerIcons: HashMap<Int, BitmapDescriptor> = HashMap()

    /**
     * Index 0 serves counts below 10, index 1 counts below 100, and index 2 larger counts.
     */
    private val iconDrawables = arrayOf(
            LabelDrawable(ContextExt.getDrawableCompat(context, R.drawable.ic_question_pin)!!),
            LabelDrawable(ContextExt.getDrawableCompat(context, R.drawable.ic_marker_1)!!),
            LabelDrawable(ContextExt.getDrawableCompat(context, R.drawable.ic_marker_2)!!)
    )

    private var defaultIcon: BitmapDescriptor = BitmapDescriptorFactory
            .fromBitmap(MarkerIcon(this,
                ContextExt.getDrawableCompat(context, R.drawable.marker)!!, null).toBitmap())

    private var sourceBitmap: Bitmap? = null
    var selectedIcon: BitmapDescriptor = BitmapDescriptorFactory
            .fromBitmap(MarkerIcon(this,
                ContextExt.getDrawableCompat(context, R.drawable.marker_selected)!!, null).toBitmap())
        private set

    private var lastCluster: Cluster<AddressClusterAdapter>? = null
    private var selectedAddress: Address? = null

    private var callback: (() -> Any?)? = null

    /**
     * For count 42 the cache is checked first, then labelIndex becomes 1, the second drawable is
     * labelled "42" and rendered, and the descriptor is cached under 42.
     */
    private fun getCountIcon(count: Int): BitmapDescriptor {
        if (markerIcons.containsKey(count)) {
            markerIcons[count]?.let { return it }
        }

        val labelIndex = when {
            count < 10 -> 0
            count < 100 -> 1
            else -> 2
        }

        val drawable = iconDrawables[labelIndex]
        drawable.label = count.toString()
        val result = BitmapDescriptorFactory.fromBitmap(drawable.render())
        markerIcons[count] = result
        return result
    }

    fun setSourceBitmap(bitmap: Bitmap?) {
        this.sourceBitmap = bitmap

        // Only the selected icon gets the 22dp scaled copy; the default icon receives the bitmap
        // as passed.
        val sourceBitmap = Bitmap.createScaledBitmap(bitmap, Screen.dp(22), Screen.dp(22), true)
        defaultIcon = BitmapDescriptorFactory
                .fromBitmap(MarkerIcon(this, ContextExt.getDrawableCompat(context, R.drawable.marker)!!, bitmap).toBitmap())
        selectedIcon = BitmapDescriptorFactory
                .fromBitmap(MarkerIcon(this, ContextExt.getDrawableCompat(context, R.drawable.marker_selected)!!, sourceBitmap).toBitmap())
        clusterManager?.cluster()
    }

    override fun onBeforeClusterRendered(cluster: Cluster<AddressClusterAdapter>,
                                        markerOpt: MarkerOptions) {
        var commonCount = cluster.size

        // The selected address is drawn by its own marker, so it is left out of the count
        selectedAddress?.let { address ->
            for (item in cluster.items) {
                // Matching is by address id, so a different Address object with the same id still
                // counts.
                if (item.address.id == address.id) {
                    commonCount--
                    lastCluster = cluster
                    break
                }
            }
        }
        val icon = getCountIcon(commonCount)
        markerOpt.icon(icon)
        markerOpt.anchor(0.5f, 0.5f)
    }

    fun setSelectedAddress(address: Address?) {
        selectedAddress = address

        // Puts back the full count on the cluster that lost one to the old selection, for example
        // a cluster of 5 shown as 4 goes back to 5.
        lastCluster?.let { cluster ->
            val icon = getCountIcon(cluster.size)
            val marker = getMarker(cluster)
            marker?.setIcon(icon)
        }
        lastCluster = null
    }

    override fun onBeforeClusterItemRendered(item: AddressClusterAdapter, markerOptions: MarkerOptions) {
        markerOptions.icon(defaultIcon)
        markerOptions.anchor(0.5f, 0.5f)
        markerOptions.infoWindowAnchor(0.5f, 1.1f)
    }

    fun setCallback(callback: (() -> Any?)?) {
        this.callback = callback
    }

    override fun shouldRenderAsCluster(cluster: Cluster<AddressClusterAdapter>): Boolean {
        val clusterSize = cluster.size
        selectedAddress?.let { address ->
            if (clusterSize == 2 && callback?.invoke() == null) {
                cluster.items.forEach {
                    if (it.address.id == address.id)
                        return false
                }
            }
        }
        return cluster.size >= 2
    }

    inner class LabelDrawable(private val drawable: Drawable): DrawableWrapper(drawable) {
        private val bitmap: Bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)!!
        private val canvas = Canvas(bitmap)
        var label = ""

        private val strokeOffset = Screen.dp(1.5f)

        /**
         * Clearing first stops the previous label showing through, since the same bitmap is
         * returned on every call.
         */
        fun render(): Bitmap {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR)
            draw(canvas)
            return bitmap
        }

        override fun draw(canvas: Canvas) {
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            // Lowering the baseline by half the text size roughly centres the digits vertically;
            // strokeOffset then raises them by 1.5dp.
            canvas.drawText(label, 0, label.length, canvas.width / 2f, canvas.height / 2f + textPaint.textSize / 2f - strokeOffset, textPaint)
        }
    }
}
