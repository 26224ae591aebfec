package com.vk.articles.preload

import android.content.Context
import android.util.AndroidRuntimeException
import android.webkit.WebView
import com.vk.analytics.eventtracking.VkTracker
import com.vk.articles.ArticleWebView
import com.vk.imageloader.VKImageLoader

class WebViewFactory {

    /**
     * Создаём WebView. Если не хватает памяти - освобождаем память загрузчика изображений и создаём ещё раз
     * @throws AndroidRuntimeException
     */
    @Throws(AndroidRuntimeException::class)
    fun createWebView(context: Context): WebView? {
        // After an OutOfMemoryError, image loader memory is freed and creation is tried once more,
        // and a second error propagates.
        return try {
            WebView(context)
        } catch (outOfMemoryError: OutOfMemoryError) {
            VKImageLoader.releaseMemory()
            WebView(context)
        } catch (exc: AndroidRuntimeException) {
            // This returns null, while createArticleWebView rethrows the same exception.
            VkTracker.logException(exc)
            null
        }
    }

    /**
     * Создаём ArticleWebView. Если не хватает памяти - освобождаем память загрузчика изображений и создаём ещё раз
     * @throws AndroidRuntimeException
     */
    @Throws(AndroidRuntimeException::class)
    fun createArticleWebView(context: Context): ArticleWebView {
        return try {
            ArticleWebView(context)
        } catch (outOfMemoryError: OutOfMemoryError) {
            VKImageLoader.releaseMemory()
            ArticleWebView(context)
        } catch (exc: AndroidRuntimeException) {
            VkTracker.logException(exc)
            throw exc
        }
    }
}
