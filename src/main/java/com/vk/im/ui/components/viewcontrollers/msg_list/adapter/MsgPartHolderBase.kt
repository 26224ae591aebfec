package com.vk.im.ui.components.viewcontrollers.msg_list.adapter

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.NestedMsg
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** One part of a message row (its text, a photo, a reply …): makes its view once, then binds. */
abstract class MsgPartHolderBase {
    abstract fun createView(inflater: LayoutInflater, parent: ViewGroup): View

    abstract fun bind(bindArgs: MsgPartHolderBindArgs)

    open fun setUploadProgress(attachId: Int, progressPercent: Int, progressBytes: Int) {}

    open fun setSelected(isSelected: Boolean) {}

    open fun isAttachId(attachId: Int): Boolean = false

    open fun updateUploadState(attachId: Int) {}

    open fun getAttachView(attachId: Int): View? = null

    /** The message time as HH:mm. */
    protected fun bindTime(args: MsgPartHolderBindArgs, view: TextView) {
        view.text = timeFormat.format(Date(args.msg.time))
    }

    private companion object {
        val timeFormat = SimpleDateFormat("HH:mm", Locale.US)
    }
}

/** What a part is bound with. */
class MsgPartHolderBindArgs(
    @JvmField var msg: Msg = MsgFromUser(),
    @JvmField var nestedMsg: NestedMsg? = null,
    @JvmField var attach: Attach? = null,
    @JvmField var attaches: List<@JvmSuppressWildcards Attach>? = null,
    @JvmField var callback: MsgListAdapterCallback? = null,
    @JvmField var members: ProfilesSimpleInfo = ProfilesSimpleInfo(),
    @JvmField var useSmallCorners: Boolean = false,
    @JvmField var isSelected: Boolean = false,
    @JvmField var uploadProgress: SparseIntArray = SparseIntArray(),
    @JvmField var uploadTotal: SparseIntArray = SparseIntArray()
)
