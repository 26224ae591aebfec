/*
 * Declares both sides of the reply bar: the presenter gives the bar its host fragment and gallery
 * address, saves and restores its state, decides whether the send menu shows and sends when asked;
 * the view exposes its text, attachments, root view and context and takes text, mode and keyboard
 * changes.
 */
package com.vk.wall.replybar

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.app.Fragment
import android.view.View
import com.vk.core.dialogs.VKProgressDialog
import com.vk.dto.common.Attachment
import com.vk.mvp.BaseContract

/** The reply bar under a post's comments and its presenter. */
interface ReplyBarContract {
    interface ReplyBarPresenter : BaseContract.BaseContractListener {
        fun getFragment(): Fragment?
        fun getPhotoGalleryAddUrl(): String
        fun onViewAttached()
        fun restoreState(bundle: Bundle)
        fun saveState(bundle: Bundle)
        fun canShowSendMenu(): Boolean
        fun onSendReady()
    }

    interface ReplyBarViewContract {
        fun setText(text: String)
        val msgText: CharSequence
        val plainText: CharSequence
        val attachments: List<Attachment>
        val view: View
        val context: Context?
        fun setMode(mode: Int)
        fun createProgressDialog(): VKProgressDialog
        fun hideKeyboard(r: ResultReceiver?)
        fun getPresenter(): BaseContract.BaseContractListener?
    }
}
