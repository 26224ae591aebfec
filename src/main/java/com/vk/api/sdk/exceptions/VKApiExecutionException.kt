package com.vk.api.sdk.exceptions

import org.json.JSONObject

/**
 * An error answer of the server: {"error": {"error_code": .., "error_msg": ..}}.
 * An execute call may also carry the errors of its inner calls ("execute_errors").
 */
open class VKApiExecutionException(
    private val code: Int,
    message: String?,
    private val executeErrors: List<VKApiExecutionException>? = null
) : VKApiException(message) {

    /**
     * The server's error code.
     */
    fun o(): Int = code

    /**
     * True when an execute call reported errors of its inner calls.
     */
    fun a(): Boolean = !executeErrors.isNullOrEmpty()

    /**
     * The errors of an execute call's inner calls, or null.
     */
    fun r(): List<VKApiExecutionException>? = executeErrors

    override fun toString(): String = "VKApiExecutionException(code=$code, message=$message)"

    companion object {
        /**
         * Reads the error object of an answer, with the execute errors found beside it.
         */
        @JvmStatic
        fun parse(error: JSONObject, executeErrors: org.json.JSONArray?): VKApiExecutionException {
            val inner = executeErrors?.let { arr ->
                (0 until arr.length()).map { parse(arr.getJSONObject(it), null) }
            }
            return VKApiExecutionException(error.optInt("error_code"), error.optString("error_msg"), inner)
        }
    }
}
