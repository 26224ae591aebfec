/*
 * Maps API error codes to the message text and retry-button visibility that an error view should
 * show. Callers set per-code entries through Builder, and build() hands its SparseArray to the
 * configuration. getErrorText and shouldShowRetry both resolve an exception through findConfig and
 * fall back to a default string, or to showing retry, when nothing matches. Only
 * VKApiExecutionException instances are looked up; any other Throwable gets the defaults.
 */
package com.vk.lists

import android.content.Context
import android.util.SparseArray
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.im.ui.R

class DefaultErrorViewConfiguration private constructor(private val context: Context, private val configs: SparseArray<ApiErrorConfig>, private val useApiConfigs: Boolean) : ErrorViewConfiguration {

    private fun findConfig(e: VKApiExecutionException): ApiErrorConfig? {
        // A direct hit on the key from o() wins; the nested list is consulted only when that
        // misses, useApiConfigs is on and a() is true.
        var config = configs.get(e.o())
        if (config == null && useApiConfigs && e.a()) {
            val list = e.r()
            return if (list != null) {
                // Every element of r() is mapped before the first configured one is picked, so
                // list order decides which entry wins.
                list.map {
                    configs.get(it.o())
                }.firstOrNull { it != null }
            } else {
                null
            }
        }
        return config
    }

    override fun getErrorText(e: Throwable): CharSequence {
        var text: CharSequence? = null
        if (e is VKApiExecutionException) {
            val config = findConfig(e)
            text = if (config != null) {
                // An explicit title beats titleRes, and titleRes 0 means no resource; configs made
                // by Builder always carry a null title, so titleRes decides, and a code set only
                // through withRetryVisible falls through to the default string.
                config.title ?: if (config.titleRes != 0) context.getString(config.titleRes) else null
            } else {
                null
            }
        }
        return text ?: context.getString(R.string.liblists_err_text)
    }

    override fun shouldShowRetry(e: Throwable): Boolean {
        return if (e is VKApiExecutionException) {
            val findConfig = findConfig(e)
            // Retry stays visible unless a matching config turned it off.
            findConfig?.isRetryVisible ?: true
        } else {
            true
        }
    }

    private class ApiErrorConfig(var titleRes: Int = 0, val title: CharSequence? = null, var isRetryVisible: Boolean = true) {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null || javaClass != other.javaClass) {
                return false
            }
            val that = other as ApiErrorConfig
            return titleRes == that.titleRes && title == that.title && isRetryVisible == that.isRetryVisible
        }

        override fun hashCode(): Int {
            var result = titleRes
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + if (isRetryVisible) 1 else 0
            return result
        }

        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("ApiErrorConfig(")
            sb.append("titleRes=").append(titleRes)
            sb.append(", title=").append(title)
            sb.append(", isRetryVisible=").append(isRetryVisible)
            sb.append(")")
            return sb.toString()
        }
    }


    class Builder(private val context: Context) {
        private val configs = SparseArray<ApiErrorConfig>()
        private var useApiConfigs: Boolean = false

        /**
         * Repeated with-calls for one code share an entry, so withTitleRes(5, a) then
         * withRetryVisible(5, false) yield a single config with both set.
         */
        private fun getOrCreateConfig(array: SparseArray<ApiErrorConfig>, key: Int): ApiErrorConfig {
            var config = array.get(key)
            if (config == null) {
                config = ApiErrorConfig(0, null, true)
                array.put(key, config)
            }
            return config
        }

        fun withTitleRes(vkErrorCode: Int, titleRes: Int): Builder {
            getOrCreateConfig(configs, vkErrorCode).titleRes = titleRes
            return this
        }

        fun withRetryVisible(vkErrorCode: Int, retryVisible: Boolean): Builder {
            getOrCreateConfig(configs, vkErrorCode).isRetryVisible = retryVisible
            return this
        }

        fun withUseApiConfigs(useApiConfigs: Boolean): Builder {
            this.useApiConfigs = useApiConfigs
            return this
        }

        fun build(): DefaultErrorViewConfiguration {
            // The array is passed on, not copied, so later with-calls on this builder also change
            // configs seen by instances already built.
            return DefaultErrorViewConfiguration(this.context, configs, useApiConfigs)
        }
    }
}
