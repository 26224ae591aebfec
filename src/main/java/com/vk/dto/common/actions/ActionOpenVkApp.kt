/*
 * An Action carrying a target, a URL and an optional ButtonContext. writeToSerializer writes
 * target, url, then context, and CREATOR reads them back in that same order, so both sides must
 * change together. Equality and hashing use all three fields.
 */
package com.vk.dto.common.actions

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Action

class ActionOpenVkApp(private val target: String?, private val url: String?, val context: ButtonContext? = null) : Action() {

    companion object {
        @JvmField
        val CREATOR: Serializer.ParcelableCreator<ActionOpenVkApp> = object : Serializer.ParcelableCreator<ActionOpenVkApp>() {
            override fun createFromSerializer(s: Serializer): ActionOpenVkApp {
                return ActionOpenVkApp(
                        s.readString(),
                        s.readString(),
                        s.readStreamParcelable(ButtonContext::class.java.classLoader) as ButtonContext?
                )
            }

            override fun newArray(size: Int): Array<ActionOpenVkApp?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeString(target)
        s.writeString(url)
        s.writeStreamParcelable(context)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is ActionOpenVkApp && target == other.target && url == other.url && context == other.context)
    }

    override fun hashCode(): Int {
        // Each null field adds 0 to the hash. For example, all-null fields give 0, and with only
        // url set the result is 31 times url's hash.
        var result = target?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (context?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActionOpenVkApp(target=$target, url=$url, context=$context)"
    }
}
