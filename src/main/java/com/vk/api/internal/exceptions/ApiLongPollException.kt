package com.vk.api.internal.exceptions

import com.vk.api.sdk.exceptions.VKApiException

/**
 * A long-poll server's "failed" answer: the failure kind and, for kind 1, the ts to go on from.
 */
class ApiLongPollException(val failed: Int, val ts: Long) : VKApiException("long poll failed: $failed")
