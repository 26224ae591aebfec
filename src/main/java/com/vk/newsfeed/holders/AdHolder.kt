/*
 * Base holder for ad entries in the feed that gives subclasses a popup menu and the actions behind
 * it. showMenu always adds hide and report items, and adds a debug item only when the ad carries
 * debug info. The chosen item id is routed to hideAd, reportAd or showDebugDialog. hideAd sends a
 * hide request behind a progress indicator and notifies the newsfeed only on success.
 */
package com.vk.newsfeed.holders

import android.net.Uri
import android.support.v7.widget.PopupMenu
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vk.core.extensions.RxProgressExt
import com.vk.dto.newsfeed.entries.ShitAttachment
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.webapp.ReportFragment
import com.dalsaza.lite.R
import com.vk.core.dialogs.alert.VkAlertDialog
import com.dalsaza.lite.api.adsint.AdsintHideAd
import com.dalsaza.lite.utils.AdsUtil
import io.reactivex.functions.Consumer

/**
 * Реклама в ленте
 */
abstract class AdHolder(res: Int, parent: ViewGroup) : BaseNewsEntryHolder<ShitAttachment>(res, parent) {

    /**
     * Posts this ad item on the newsfeed event bus. It is called only from hideAd's success
     * callback.
     */
    private fun notifyNewsfeed() {
        NewsfeedController.eventBus.post(100, item)
    }

    private fun showDebugDialog() {
        val webView = WebView(parent.context)
        // The debug HTML is URI-encoded before loadData, so characters such as '#' or '%' are not
        // read as URL syntax.
        webView.loadData(Uri.encode(item.debugInfo), "text/html;charset=utf-8", null)
        VkAlertDialog.Builder(parent.context)
                .setTitle("Ads Debug")
                .setView(webView)
                .setPositiveButton(R.string.ok, null)
                .show()
    }

    protected fun openAdInfo() {
        // Returns without opening anything when the context or the item is absent.
        val context = parent.context ?: return
        val attachment = item ?: return
        AdsUtil.openAd(context, attachment)
    }

    protected fun hideAd() {
        val observable = AdsintHideAd(item.adData, AdsintHideAd.ObjectType.ad).toObservable()
        // The error consumer is empty, so a failed hide shows no message and does not notify the
        // feed.
        RxProgressExt.wrapProgress(observable, parent.context)
                .subscribe(Consumer { notifyNewsfeed() }, Consumer<Throwable> { })
    }

    protected fun reportAd() {
        ReportFragment.Builder().setType("ad")
                .setEntry(item.adData, item)
                .open(parent.context)
    }

    protected fun showMenu(view: View) {
        val menu = PopupMenu(view.context, view)
        menu.menu.add(0, 0, 0, R.string.hide)
        menu.menu.add(0, 1, 0, R.string.report_content)
        // The debug item, id 2, exists only when debugInfo is non-empty, so showDebugDialog can be
        // reached only in that case.
        if (item.debugInfo?.isNotEmpty() == true) {
            menu.menu.add(0, 2, 0, "ads_debug")
        }
        // Here the lambda's item is the chosen MenuItem and shadows the holder's item. Returning
        // true marks every click as handled.
        menu.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                0 -> hideAd()
                1 -> reportAd()
                2 -> showDebugDialog()
            }
            true
        })
        menu.show()
    }
}
