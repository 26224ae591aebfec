/*
 * Shows the report form by loading, in a WebView, the address made of the API host plus "/report",
 * with the reported type and ad data from the arguments as query parameters; the Builder fills
 * those arguments.
 */
package com.vk.webapp

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vk.api.sdk.VKApiManager
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.navigation.Navigator

/**
 * The report form, a web page of the API host: what is reported ("ad" …) and, for an ad, its ad data.
 */
class ReportFragment : FragmentImpl() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // Without arguments an empty bundle is read, so both lookups return null.
        val args = arguments ?: Bundle()
        val url = Uri.parse(VKApiManager.host() + "/report").buildUpon()
            .appendQueryParameter("type", args.getString(ARG_TYPE))
            .appendQueryParameter("ad_data", args.getString(ARG_AD_DATA)).build()
        return WebView(inflater.context).apply { loadUrl(url.toString()) }
    }

    /**
     * Each setter writes into the navigator's arguments and returns the builder, so calls can be
     * chained.
     */
    class Builder : Navigator(ReportFragment::class.java) {
        fun setType(type: String) = apply { args.putString(ARG_TYPE, type) }

        fun setEntry(adData: String?, entry: NewsEntry?) = apply {
            args.putString(ARG_AD_DATA, adData)
            args.putParcelable(ARG_ENTRY, entry)
        }
    }

    companion object {
        const val ARG_TYPE = "type"
        const val ARG_AD_DATA = "ad_data"
        const val ARG_ENTRY = "entry"
    }
}
