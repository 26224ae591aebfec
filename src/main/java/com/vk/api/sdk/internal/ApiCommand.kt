package com.vk.api.sdk.internal

import com.vk.api.sdk.VKApiManager

/**
 * A unit of API work: one or more calls made through the manager, giving one result.
 */
abstract class ApiCommand<T> {
    abstract fun onExecute(manager: VKApiManager): T
}
