/*
 * Warms up article pages in two ways: queued URLs are loaded one at a time into a hidden WebView
 * with app cache enabled, so the pages land on disk, and one ArticleWebView is kept loaded in
 * memory for the next article opened. enqueuePreload fills pendingUrls, and startNextPreload takes
 * one URL under the object lock. The WebViewClient callbacks or the ten-second handler timeout
 * then clear the loading flag and start the next URL. preloadArticle and takePreloadedArticle
 * share articleView, and taking it hands the view to the caller.
 */
package com.vk.articles.preload

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AndroidRuntimeException
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.vk.analytics.eventtracking.VkTracker
import com.vk.articles.ArticleWebView
import com.vk.core.files.FileUtils
import com.vk.core.preference.Preference
import com.vk.core.util.AppContextHolder
import com.vk.core.util.DeviceState
import com.vk.fave.FaveWebArchive
import com.dalsaza.lite.utils.L
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("StaticFieldLeak")
object WebCachePreloader {
    private val cacheDir = File(FileUtils.getRootDir(), "/cache/html")
    private val handler = PreloadHandler()
    private val webViewFactory = WebViewFactory()

    /**
     * State of the one disk preload in flight, written by both the WebViewClient callbacks and the
     * timeout handler.
     */
    private var hasError = false
    private var currentUrl: String? = null
    private val pendingUrls = ConcurrentLinkedQueue<String>()
    /**
     * True while the hidden WebView is busy; startNextPreload begins a new load only when this is
     * false.
     */
    private val loading = AtomicBoolean()
    /**
     * Recently finished URLs, capped by rememberLoaded and checked by enqueuePreload to skip
     * repeats.
     */
    private val loadedUrls = ConcurrentLinkedQueue<String>()
    private val extraHeaders = hashMapOf("referer" to "https://vk.com")

    private var articleView: ArticleWebView? = null
    private var webView: WebView? = null

    private fun rememberLoaded(url: String) {
        // Trims the oldest entries before adding, so at most eleven URLs are held: with 11 stored,
        // one is dropped to make 10, and the new one makes 11 again.
        while (loadedUrls.size > 10) {
            loadedUrls.poll()
        }
        loadedUrls.offer(url)
    }

    private fun log(message: String?) {
        message?.let { L.debug("WebCachePreloader", message) }
    }

    private fun obtainWebView(): WebView? {
        // The hidden WebView is created lazily and reused for every queued URL; a null from the
        // factory leaves it unset, so creation is tried again on the next call.
        if (webView != null) return webView
        return webViewFactory.createWebView(AppContextHolder.context)?.apply {
            visibility = View.GONE
            webViewClient = PreloadWebViewClient()
            settings?.setAppCacheEnabled(true)
            settings?.setAppCachePath(cacheDir.absolutePath)
            settings?.setAllowFileAccess(true)
            settings?.setDomStorageEnabled(true)
            settings?.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        }.also {
            webView = it
        }
    }

    private fun startNextPreload() {
        // The lock keeps the check of loading, its set and the poll of the next URL together,
        // since this runs from enqueue, the callbacks and the timeout.
        synchronized(this) {
            if (!loading.get() && !pendingUrls.isEmpty()) {
                loading.set(true)
                hasError = false
                currentUrl = pendingUrls.poll()
                obtainWebView()?.loadUrl(currentUrl ?: return)
                scheduleTimeout()
                log("Start disk preloading: $currentUrl")
            }
        }
    }

    // Через 10 секунд зависшая предзагрузка останавливается обработчиком
    private fun scheduleTimeout() {
        // Replaces any earlier timeout, so only the current load can be cut off.
        handler.removeMessages(0)
        handler.sendMessageDelayed(Message.obtain(handler, 0), 10000)
    }

    private fun cancelTimeout() {
        handler.removeMessages(0)
    }

    @Throws(AndroidRuntimeException::class)
    fun preloadArticle(
        context: Context,
        rawUrl: String,
        darkQueryParam: Boolean = false,
        cachePreferred: Boolean = false,
        parameters: QueryParameters?
    ): ArticleWebView {

        // When the network is connected, the saved fave archive is skipped and the live page is
        // loaded.
        val disableFave = DeviceState.isNetworkConnected

        val archiveUrl = if (disableFave) null else FaveWebArchive.getArchiveUrl(rawUrl)
        // An archive needs a fresh view, so any preloaded view is destroyed first.
        if (archiveUrl != null) {
            articleView?.destroy()
            articleView = null
        }
        if (articleView == null) {
            articleView = webViewFactory.createArticleWebView(context)
            // Paused right after creation because it only loads in the background until it is
            // taken.
            articleView?.onPause()
        }
        val webView = articleView!!
        // buildUrl gets the inverse of cachePreferred: with cachePreferred true, the URL comes
        // back unchanged and the parameters are ignored.
        val url = buildUrl(rawUrl, true, !cachePreferred, parameters)

        // Loads only when the view asks for a reload or was pointed at another URL, so repeated
        // calls for the same article reuse the loaded page.
        if (webView.needsReload() || webView.lastRequestedUrl != url) {
            webView.stopLoading()
            if (archiveUrl != null) webView.loadArchive(
                archiveUrl,
                rawUrl,
                darkQueryParam,
                cachePreferred
            ) else webView.loadPage(url, darkQueryParam, if (cachePreferred) extraHeaders else null)
            log("Preload to memory $url")
        }
        return webView
    }

    fun getCacheDir(): File {
        return cacheDir
    }

    fun buildUrl(
        url: String,
        darkQueryParam: Boolean,
        cachePreferred: Boolean,
        parameters: QueryParameters?
    ): String {
        // With cachePreferred true, dark mode off and darkQueryParam false, a URL gains
        // web_view=1, audio_bridge=1, photo_view=1 and can_infinite_scroll=1, then each parameter
        // pair whose key and value are both non-empty.
        return Uri.parse(url).buildUpon().apply {
            if (cachePreferred) {
                appendQueryParameter("web_view", "1")
                if (isDarkMode()) {
                    appendQueryParameter("dark", "1")
                }
                if (darkQueryParam) {
                    appendQueryParameter("preload", "1")
                }
                appendQueryParameter("audio_bridge", "1")
                appendQueryParameter("photo_view", "1")
                appendQueryParameter("can_infinite_scroll", "1")
                parameters?.getParams()?.entries?.forEach {
                    if (it.key.isNotEmpty() && it.value.isNotEmpty()) {
                        appendQueryParameter(it.key, it.value)
                    }
                }
            }
        }.build().toString()
    }

    fun setArticleView(articleView: ArticleWebView) {
        // A supplied view is taken only when none is held.
        if (WebCachePreloader.articleView != null) return
        WebCachePreloader.articleView = articleView
    }

    /**
     * Ставит ссылку в очередь предзагрузки в кэш на диске
     *
     */
    fun enqueuePreload(rawUrl: String, parameters: QueryParameters?) {
        val url = buildUrl(rawUrl, true, true, parameters)
        // Compares the built URL, so the same article with different parameters is queued
        // separately.
        if (pendingUrls.contains(url) || loadedUrls.contains(url)) return
        pendingUrls.offer(url)
        startNextPreload()
    }

    fun removePending(urls: Set<String>) {
        pendingUrls.removeAll(urls)
    }

    fun setDarkMode(darkMode: Boolean) {
        Preference.putBoolean("web_cache", "is_dark_mode", darkMode)
    }

    @Throws(AndroidRuntimeException::class)
    fun takePreloadedArticle(
        context: Context,
        url: String,
        styleButton: Boolean,
        cachePreferred: Boolean,
        parameters: QueryParameters?
    ): ArticleWebView {
        val webView = preloadArticle(context, url, styleButton, cachePreferred, parameters)
        // Clearing the field hands the view to the caller, so the next preloadArticle creates a
        // new one.
        articleView = null
        if (webView.isPaused()) webView.onResume()
        return webView
    }

    fun getExtraHeaders() = extraHeaders

    fun clear() {
        pendingUrls.clear()
        try {
            // Exceptions here are reported rather than thrown; the hidden WebView itself is kept.
            webView?.clearCache(true)
            articleView?.webViewClient = null
            articleView?.destroy()
            articleView = null
        } catch (e: Exception) {
            VkTracker.logException(e)
        }
    }

    fun isDarkMode(): Boolean {
        return Preference.getBoolean("web_cache", "is_dark_mode")
    }

    /**
     * Runs on the main looper, where WebView calls must be made; message 0 is the load timeout.
     */
    private class PreloadHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                // Treats the stalled load as failed and moves on to the next queued URL.
                obtainWebView()?.stopLoading()
                hasError = true
                log("Timeout disk preloading: $currentUrl")
                loading.set(false)
                startNextPreload()
            }
        }
    }

    private class PreloadWebViewClient : WebViewClient() {
        /**
         * Shared by the success and error callbacks: it records the URL only on success, then ends
         * the current load and starts the next one.
         */
        private fun handleResult(hasError: Boolean) {
            if (hasError) {
                WebCachePreloader.hasError = true
                log("Error disk preloading: $currentUrl")
            }
            if (!hasError) {
                log("Finish disk preloading: $currentUrl")
                currentUrl?.let { rememberLoaded(it) }
            }
            cancelTimeout()
            loading.set(false)
            startNextPreload()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            handleResult(false)
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            handleResult(true)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Sub-resource errors are ignored; only a main-frame failure, or a null request, ends
            // the preload.
            if (request?.isForMainFrame != false) handleResult(true)
        }
    }
}
