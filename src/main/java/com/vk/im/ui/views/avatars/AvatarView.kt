package com.vk.im.ui.views.avatars

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.GenericDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.dalsaza.lite.UserProfile
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.imageloader.FrescoWrapper

/**
 * A round avatar: the member's photo through Fresco (cut to a circle), or, for a chat, up to four
 * photos in one circle. Until a photo loads (or without Fresco) it shows the initials.
 */
open class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GenericDraweeView(context, attrs) {
    private val initials = ContactAvatarDrawable()

    init {
        if (!Fresco.hasBeenInitialized()) {
            // A host without native libraries (no library dir) loads them through the system loader.
            if (context.applicationInfo.nativeLibraryDir == null) com.facebook.soloader.SoLoader.setInTestMode()
            FrescoWrapper.initialize(context.applicationContext, null)
        }
    }

    /** The URL asked for last, null when there is none. */
    var url: String? = null
        private set

    fun bind(member: Member, info: ProfilesSimpleInfo) {
        val user = info.users.get(member.id)
        bind(user?.let { it.firstName + " " + it.lastName } ?: "", user?.photo100)
    }

    /** A dialog's peer: the user's photo, the dialog's title (a user dialog: the user's name) as initials. */
    fun bindDialog(dialog: Dialog, info: ProfilesSimpleInfo) =
        bind(dialog.title.ifEmpty { info.users.get(dialog.id)?.let { it.firstName + " " + it.lastName } ?: "" }, info.users.get(dialog.id)?.photo100)

    fun bindUser(user: UserProfile) = bind(user.fullName ?: "", user.photo)

    private fun bind(name: String, photo: String?) {
        initials.setContactName(name, ContactAvatarDrawable.defaultGradient)
        hierarchy.setPlaceholderImage(initials)
        url = photo
        val u = url
        if (u == null || !Fresco.hasBeenInitialized()) {
            controller = null
            return
        }
        controller = FrescoWrapper.getControllerBuilder().setOldController(controller)
            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(u)).setPostprocessor(CirclePostprocessor).build()).build()
    }

    /** A chat's avatar from its members' photos, cached under [key]. */
    fun bindImages(images: List<Image>, key: String, size: Int, gap: Int) {
        url = images.firstOrNull()?.url
        if (!Fresco.hasBeenInitialized() || images.isEmpty()) return
        controller = FrescoWrapper.getControllerBuilder().setOldController(controller)
            .setDataSourceSupplier { AvatarDataSource(images, key, size, gap) }.build()
    }
}
