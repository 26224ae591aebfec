/*
 * Holds a situational newsfeed suggest and its nested image, placeholder style, post and profile
 * records. They are built either from a JSON object by the companion parse functions or from a
 * Serializer stream by each CREATOR. Every class writes its fields in writeToSerializer in exactly
 * the order its CREATOR reads them back, so adding, removing or reordering a field in one must be
 * mirrored in the other. SituationalSuggest.parse drives the nested parse functions and derives
 * the avatar list from the profiles, while post attachments travel through the stream as separate
 * byte arrays produced by AttachmentUtils.
 */
package com.vk.dto.newsfeed

import android.graphics.Color
import com.vk.core.serialize.Serializer
import com.vk.core.serialize.Serializer.ParcelableCreator
import com.vk.dto.common.Action
import com.vk.dto.common.Attachment
import com.vk.dto.newsfeed.entries.Poster
import com.dalsaza.lite.attachments.AttachmentUtils
import com.dalsaza.lite.utils.L
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import org.json.JSONObject

/**
 * Fields are written and read in declaration order; friendsCount and profiles are private and used
 * inside the class only by writeToSerializer.
 */
class SituationalSuggest(
  val suggestId: Int,
  val type: String?,
  val text: String?,
  val actionText: String?,
  val actionType: String?,
  val friendsPostedText: String?,
  private val friendsCount: Int,
  val friendsPostedAvatars: List<String>?,
  val image: SituationalImage?,
  val placeholderStyle: PlaceholderStyle?,
  val post: SituationalPost?,
  private val profiles: Array<Profile>?,
  val action: Action?
) : Serializer.StreamParcelableAdapter() {

    /**
     * This order is the contract for CREATOR.createFromSerializer: an int, five strings, the
     * friends count, the avatar list, three nested parcelables, the profile array and finally the
     * action.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeInt(suggestId)
        s.writeString(type)
        s.writeString(text)
        s.writeString(actionText)
        s.writeString(actionType)
        s.writeString(friendsPostedText)
        s.writeInt(friendsCount)
        s.writeStringList(friendsPostedAvatars)
        s.writeStreamParcelable(image)
        s.writeStreamParcelable(placeholderStyle)
        s.writeStreamParcelable(post)
        s.writeArray(profiles)
        s.writeStreamParcelable(action)
    }

    /**
     * Image URL plus the "cropped" flag from JSON, serialized as a string followed by a boolean.
     */
    class SituationalImage(val url: String?, val isCropped: Boolean) : Serializer.StreamParcelableAdapter() {

        override fun writeToSerializer(s: Serializer) {
            s.writeString(url)
            s.writeBoolean(isCropped)
        }

        companion object {
            @JvmField
            val CREATOR: ParcelableCreator<SituationalImage> = object : ParcelableCreator<SituationalImage>() {
                override fun createFromSerializer(s: Serializer): SituationalImage {
                    return SituationalImage(s.readString(), s.readBoolean())
                }

                override fun newArray(size: Int): Array<SituationalImage?> = arrayOfNulls(size)
            }

            /**
             * Returns null for a null object; getString throws JSONException when "url" is absent,
             * and SituationalSuggest.parse does not catch it, so the whole parse ends with that
             * exception.
             */
            fun parse(jo: JSONObject?): SituationalImage? {
                return if (jo != null) {
                    SituationalImage(url = jo.getString("url"), isCropped = jo.optBoolean("cropped", false))
                } else {
                    null
                }
            }
        }
    }

    /**
     * Sizes and colour for placeholder text; textColor holds the packed ARGB int produced by
     * Color.parseColor, and the three private flags are used here only for serialization.
     */
    class PlaceholderStyle(
            val iconWidth: Int,
            val iconHeight: Int,
            val textSize: Int,
            val textColor: Int,
            private val isBold: Boolean,
            private val isCentered: Boolean,
            private val isUnderlined: Boolean
    ) : Serializer.StreamParcelableAdapter() {

        override fun writeToSerializer(s: Serializer) {
            s.writeInt(iconWidth)
            s.writeInt(iconHeight)
            s.writeInt(textSize)
            s.writeInt(textColor)
            s.writeBoolean(isBold)
            s.writeBoolean(isCentered)
            s.writeBoolean(isUnderlined)
        }

        companion object {
            @JvmField
            val CREATOR: ParcelableCreator<PlaceholderStyle> = object : ParcelableCreator<PlaceholderStyle>() {
                override fun createFromSerializer(s: Serializer): PlaceholderStyle {
                    return PlaceholderStyle(s.readInt(), s.readInt(), s.readInt(), s.readInt(), s.readBoolean(), s.readBoolean(),
                            s.readBoolean())
                }

                override fun newArray(size: Int): Array<PlaceholderStyle?> = arrayOfNulls(size)
            }

            /**
             * Missing numeric keys become 0 and missing flags false, but a missing "text_color"
             * yields an empty string that Color.parseColor rejects with IllegalArgumentException,
             * so this can throw even for a non-null object.
             */
            fun parse(jo: JSONObject?): PlaceholderStyle? {
                return if (jo != null) {
                    PlaceholderStyle(
                            iconWidth = jo.optInt("icon_width"),
                            iconHeight = jo.optInt("icon_height"),
                            textSize = jo.optInt("text_size"),
                            textColor = Color.parseColor(jo.optString("text_color")),
                        isBold = jo.optBoolean("bold"),
                        isCentered = jo.optBoolean("centered"),
                        isUnderlined = jo.optBoolean("underline")
                    )
                } else {
                    null
                }
            }
        }
    }

    class SituationalPost(
            val text: String?,
            val attachments: List<Attachment>?,
            val poster: Poster?
    ) : Serializer.StreamParcelableAdapter() {

        /**
         * Writes text, poster and then a count before the per-attachment byte arrays; a null list
         * writes count 0 and nothing more, which the reader turns into an empty list.
         */
        override fun writeToSerializer(s: Serializer) {
            s.writeString(text)
            s.writeStreamParcelable(poster)
            s.writeInt(attachments?.size ?: 0)
            if (attachments == null) {
                return
            }
            var byteStream: ByteArrayOutputStream? = null
            var dataStream: DataOutputStream? = null
            try {
                // Each attachment is written as its own byte array
                for (attachment in attachments) {
                    // A fresh buffer per attachment keeps each array self-contained, so the reader
                    // can decode them one at a time through its own DataInputStream.
                    byteStream = ByteArrayOutputStream()
                    dataStream = DataOutputStream(byteStream)
                    AttachmentUtils.writeAttachment(dataStream, attachment)
                    s.writeByteArray(byteStream.toByteArray())
                    dataStream.close()
                    byteStream.close()
                }
            } catch (e: Exception) {
                // The remaining attachments are skipped
            } finally {
                // Closes the last pair of streams when the loop threw before reaching its own
                // close calls.
                dataStream?.close()
                byteStream?.close()
            }
        }

        companion object {
            @JvmField
            val CREATOR: ParcelableCreator<SituationalPost> = object : ParcelableCreator<SituationalPost>() {
                override fun createFromSerializer(s: Serializer): SituationalPost {
                    val text = s.readString()
                    val poster = s.readStreamParcelable<Poster>(Poster::class.java.classLoader)
                    // The reader always builds a non-null list, even when the writer had a null
                    // one.
                    val count = s.readInt()
                    val list = ArrayList<Attachment>()
                    var i = 0
                    while (i < count) {
                        try {
                            val bytes = s.readByteArray()
                            val stream = ByteArrayInputStream(bytes)
                            list.add(AttachmentUtils.readAttachment(DataInputStream(stream)))
                            // The index advances only after a successful read, and the first
                            // failure ends the loop, so the result keeps what was decoded before
                            // it; with count 3 and an unreadable second array, the list holds one
                            // attachment.
                            i++
                        } catch (e: Exception) {
                            L.d(e)
                            break
                        }
                    }
                    return SituationalPost(text, list, poster)
                }

                override fun newArray(size: Int): Array<SituationalPost?> = arrayOfNulls(size)
            }

            /**
             * Only the post text comes from JSON, defaulting to an empty string; attachments and
             * poster are always null on this path.
             */
            fun parse(jo: JSONObject?): SituationalPost? {
                return if (jo != null) {
                    SituationalPost(
                            text = jo.optString("text", ""),
                            attachments = null,
                            poster = null
                    )
                } else {
                    null
                }
            }
        }
    }

    /**
     * Id and names are private; only photo is read from outside, by SituationalSuggest.parse.
     */
    class Profile(
            private val userId: Int,
            private val firstName: String?,
            private val lastName: String?,
            val photo: String?
    ) : Serializer.StreamParcelableAdapter() {

        override fun writeToSerializer(s: Serializer) {
            s.writeInt(userId)
            s.writeString(firstName)
            s.writeString(lastName)
            s.writeString(photo)
        }

        companion object {
            @JvmField
            val CREATOR: ParcelableCreator<Profile> = object : ParcelableCreator<Profile>() {
                override fun createFromSerializer(s: Serializer): Profile {
                    return Profile(s.readInt(), s.readString(), s.readString(), s.readString())
                }

                override fun newArray(size: Int): Array<Profile?> = arrayOfNulls(size)
            }

            /**
             * Unlike the other parse functions this never returns null: a null object gives
             * Profile(0, null, null, null), while a present object lacking names or photo gets
             * empty strings from optString.
             */
            fun parse(jo: JSONObject?) = Profile(
                jo?.optInt("id", 0) ?: 0,
                jo?.optString("first_name"),
                jo?.optString("last_name"),
                jo?.optString("photo")
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: ParcelableCreator<SituationalSuggest> = object : ParcelableCreator<SituationalSuggest>() {
            // Kotlin evaluates these arguments left to right, so the reads run in the same order
            // writeToSerializer wrote the fields.
            override fun createFromSerializer(s: Serializer): SituationalSuggest {
                return SituationalSuggest(s.readInt(), s.readString(), s.readString(), s.readString(), s.readString(), s.readString(),
                        s.readInt(), s.readStringList(), s.readStreamParcelable<SituationalImage>(SituationalImage::class.java.classLoader),
                        s.readStreamParcelable<PlaceholderStyle>(PlaceholderStyle::class.java.classLoader),
                        s.readStreamParcelable<SituationalPost>(SituationalPost::class.java.classLoader), s.readArray(Profile.CREATOR),
                        s.readStreamParcelable<Action>(Action::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<SituationalSuggest?> = arrayOfNulls(size)
        }

        fun parse(jo: JSONObject?): SituationalSuggest? {
            // A "suggest" key holding an object is not a boolean, so optBoolean falls back to true
            // and parsing continues; a false value under that key returns null, and a null jo
            // enters the branch only to leave at the next line.
            if (jo == null || jo.optBoolean("suggest", true)) {
                val suggest = jo?.optJSONObject("suggest") ?: return null
                val image = SituationalImage.parse(suggest.optJSONObject("image"))
                val placeholderStyle = try {
                    PlaceholderStyle.parse(suggest.optJSONObject("style"))
                } catch (e: Exception) {
                    // A missing or unparseable text colour leaves the suggest without a style
                    L.d(e)
                    null
                }
                val post = SituationalPost.parse(suggest.optJSONObject("post"))
                // Each array element must be an object, since getJSONObject throws JSONException
                // otherwise and nothing in this method catches it.
                val profiles = suggest.optJSONArray("profiles")?.let { arr ->
                    ArrayList<Profile>(arr.length()).apply {
                        (0..arr.length() - 1).forEach {
                            val obj = arr.getJSONObject(it)
                            this += Profile.parse(obj)
                        }
                    }.toTypedArray()
                }
                // Takes the first three profiles and drops those with a null or empty photo, so at
                // most three URLs remain; photos "a", "", "c", "d" give ["a", "c"].
                val friendsPostedAvatars = profiles?.asSequence()
                        ?.take(3)
                        ?.mapNotNull {
                            val photo = it.photo
                            if (photo.isNullOrEmpty()) {
                                null
                            } else {
                                photo
                            }
                        }
                        ?.toList()
                val friendsPostedObject = suggest.optJSONObject("friends_posted")
                val action = Action.parse(suggest.optJSONObject("link"))
                // Missing suggest_id gives 0 and missing string keys give null, except
                // friendsPostedText, which becomes an empty string when friends_posted or its text
                // is absent.
                return SituationalSuggest(suggestId = suggest.optInt("suggest_id", 0),
                        type = suggest.optString("type", null),
                        text = suggest.optString("text", null),
                        actionText = suggest.optString("action_text", null),
                        actionType = suggest.optString("action_type", null),
                        friendsPostedText = friendsPostedObject?.optString("text", null) ?: "",
                        friendsCount = friendsPostedObject?.optInt("count", 0) ?: 0,
                        friendsPostedAvatars = friendsPostedAvatars,
                        image = image,
                        placeholderStyle = placeholderStyle,
                        post = post,
                        profiles = profiles,
                        action = action)
            }
            return null
        }
    }
}
