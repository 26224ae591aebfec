/*
 * Shows one article in a web view taken from WebCachePreloader, which may hand back a page it has
 * already loaded. open packs the article, the optional ref and the query parameters into
 * navigation arguments. onCreateView reads them back, sets the preloader's dark mode from the
 * theme and takes the page. The view is destroyed and released when the fragment's view goes.
 */
package com.vk.articles

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.articles.preload.QueryParameters
import com.vk.articles.preload.WebCachePreloader
import com.vk.dto.articles.Article
import com.vk.navigation.Navigator

/** An article: its page, preloaded when possible, in a web view; the page is dark when the app's theme is. */
class ArticleFragment : Fragment() {

    var webView: ArticleWebView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        val article = arguments!!.getParcelable<Article>("article")!!
        val params = QueryParameters()
        // Parameters travel as a Bundle of strings, and a missing value becomes an empty string.
        arguments!!.getBundle("params")?.let { b -> b.keySet().forEach { params.put(it, b.getString(it).orEmpty()) } }
        val light = TypedValue()
        // The page is dark only when the theme defines isLightTheme with a value of 0. If the
        // attribute is absent, resolveAttribute returns false and the page stays light.
        WebCachePreloader.setDarkMode(inflater.context.theme.resolveAttribute(com.dalsaza.lite.R.attr.isLightTheme, light, true) && light.data == 0)
        val view = WebCachePreloader.takePreloadedArticle(inflater.context, article.url, false, false, params)
        (view.parent as? ViewGroup)?.removeView(view)
        frame.addView(view)
        webView = view
        return frame
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun open(context: Context, article: Article, ref: String?, params: QueryParameters) {
            val nav = Navigator(ArticleFragment::class.java)
            nav.args.putParcelable("article", article)
            // Each query parameter becomes a string entry of the "params" bundle; when getParams
            // returns null, the bundle stays empty.
            nav.args.putBundle("params", Bundle().apply { params.getParams()?.forEach { (k, v) -> putString(k, v) } })
            ref?.let { nav.args.putString("ref", it) }
            nav.open(context)
        }
    }
}
