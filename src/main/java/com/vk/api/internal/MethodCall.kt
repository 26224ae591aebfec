package com.vk.api.internal

/**
 * One API method call: its name, arguments and how to send it.
 */
class MethodCall private constructor(b: Builder) {
    val method: String = b.method
    val args: Map<String, String> = LinkedHashMap(b.args)
    val version: String? = b.version
    val needsAuth: Boolean = b.needsAuth
    val useCache: Boolean = b.useCache
    val allowRetry: Boolean = b.allowRetry

    class Builder {
        internal var method = ""
        internal val args = LinkedHashMap<String, String>()
        internal var version: String? = null
        internal var needsAuth = true
        internal var useCache = false
        internal var allowRetry = false

        fun method(method: String) = apply { this.method = method }

        /**
         * Booleans go as 1/0, everything else as its string form.
         */
        fun args(key: String, value: Any) = apply {
            args[key] = if (value is Boolean) (if (value) "1" else "0") else value.toString()
        }

        fun extended(extended: Boolean) = args("extended", extended)

        fun version(version: String) = apply { this.version = version }

        fun needsAuth(needsAuth: Boolean) = apply { this.needsAuth = needsAuth }

        /**
         * Lets the manager answer from the answers it already got for the same call.
         */
        fun useCache(useCache: Boolean) = apply { this.useCache = useCache }

        /**
         * Lets the manager repeat the call when the connection fails.
         */
        fun allowRetry(allowRetry: Boolean) = apply { this.allowRetry = allowRetry }

        fun build() = MethodCall(this)
    }
}
