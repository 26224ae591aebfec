package com.vk.articles

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The article's web page: remembers what it was asked to load and whether it is paused; a page
 * that failed to load needs loading again.
 */
@SuppressLint("SetJavaScriptEnabled")
class ArticleWebView(context: Context) : WebView(context) {
    var lastRequestedUrl: String? = null
        private set
    private var paused = false
    private var failed = false

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                failed = true
            }
        }
    }

    override fun isPaused() = paused

    fun needsReload() = failed || lastRequestedUrl == null

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        paused = false
        super.onResume()
    }

    /** Loads the page (with extra headers when given); the dark theme is asked for in the url (WebCachePreloader.buildUrl). */
    fun loadPage(url: String, dark: Boolean, headers: Map<String, String>?) {
        lastRequestedUrl = url
        failed = false
        if (headers != null) loadUrl(url, headers) else loadUrl(url)
    }

    /** Loads a saved copy of the page instead of the network one. */
    fun loadArchive(archiveUrl: String, rawUrl: String, dark: Boolean, cachePreferred: Boolean) {
        lastRequestedUrl = rawUrl
        failed = false
        loadUrl(archiveUrl)
    }
}
