/*
 * Exception type for VoIP failures, carrying a message and an optional cause.
 */
package com.vk.voip

class VoipException(message: String, cause: Throwable?) : Exception(message, cause) {
}
