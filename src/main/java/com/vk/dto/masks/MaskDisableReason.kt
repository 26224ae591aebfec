/*
 * Holds an optional title, subtitle and link that explain why a mask is disabled. It is built
 * either from JSON by parse or from a Serializer by CREATOR. The three strings are written and
 * read as title, subtitle, url, and equals and hashCode compare all three with null-safe checks.
 */
package com.vk.dto.masks

import android.text.TextUtils
import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * Причина отключения маски. Текст и ссылка для перехода
 */
class MaskDisableReason(val title: String?, val subtitle: String?, val url: String?) : Serializer.StreamParcelableAdapter() {

    override fun writeToSerializer(s: Serializer) {
        s.writeString(title)
        s.writeString(subtitle)
        s.writeString(url)
    }

    fun hasUrl(): Boolean {
        // Null and empty both count as no link.
        return !TextUtils.isEmpty(url)
    }

    fun hasTitle(): Boolean {
        return !TextUtils.isEmpty(title)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MaskDisableReason

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        // Each field is folded in with the multiplier 31, and a null field adds 0, so equal
        // objects get equal hashes.
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.ParcelableCreator<MaskDisableReason> = object : Serializer.ParcelableCreator<MaskDisableReason>() {

            override fun newArray(size: Int): Array<MaskDisableReason?> {
                return arrayOfNulls(size)
            }

            override fun createFromSerializer(s: Serializer): MaskDisableReason {
                // The reads run title, subtitle, url, matching the order in writeToSerializer.
                return MaskDisableReason(s.readString(), s.readString(), s.readString())
            }
        }

        fun parse(jo: JSONObject): MaskDisableReason {
            val title: String?
            val subtitle: String?
            if (jo.has("reason")) {
                title = null
                subtitle = jo.optString("reason")
            } else {
                // optString never returns null, so in this branch the title and subtitle are
                // non-null even when the keys are absent.
                title = jo.optString("title")
                subtitle = jo.optString("subtitle")
            }
            return MaskDisableReason(title, subtitle, jo.optString("url"))
        }
    }
}
