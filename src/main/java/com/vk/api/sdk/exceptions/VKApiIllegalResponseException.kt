package com.vk.api.sdk.exceptions

/**
 * An answer that could not be read, e.g. broken JSON or a missing field.
 */
class VKApiIllegalResponseException(cause: Throwable) : VKApiException(cause)
