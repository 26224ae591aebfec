/*
 * Builds alert dialogs in the app's dialog theme with a default content layout. Views passed to
 * setView(View) get extra padding, the window background is inset horizontally by insetMargin, and
 * a global-layout listener is attached to the decor view once the dialog is shown. The sizes come
 * from the outer class's private companion and are shared by every Builder.
 */
package com.vk.core.dialogs.alert

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.support.v7.app.AlertDialog
import android.view.View
import com.vk.core.d.VkUiDrawableHelper
import com.vk.core.util.Screen
import com.vk.ui.R

class VkAlertDialog(context: Context) : AlertDialog(context) {
    class Builder(context: Context) : AlertDialog.Builder(context, R.style.VkAlertDialogTheme) {
        companion object {
            private val PADDING_SMALL = Screen.dp(32)

            private val PADDING_MEDIUM = Screen.dp(34)

            private val PADDING_LARGE = Screen.dp(48)
        }

        private var customBuilderSet = false

        init {
            if (!customBuilderSet) {
                // Calls the layout-id overload of setView, so the padding added in the
                // setView(View) override below does not reach this layout.
                setView(R.layout.vk_alert_dialog)
            }
        }

        private fun attachLayoutListener(dialog: AlertDialog) {
            dialog.window!!.decorView.viewTreeObserver.addOnGlobalLayoutListener(DialogLayoutListener(dialog))
        }

        fun setCustomBuilder(customBuilder: CustomBuilder): CustomBuilder {
            customBuilderSet = true
            return customBuilder
        }

        override fun setView(view: View): AlertDialog.Builder {
            // Adds the companion paddings on top of the view's existing padding. For example, 8 px
            // of left padding plus a paddingLeft of 48 px gives 56 px.
            view.setPadding(view.paddingLeft + paddingLeft, view.paddingTop + paddingTop, view.paddingRight + paddingRight, view.getPaddingBottom() + paddingBottom)
            return super.setView(view)
        }

        override fun create(): AlertDialog {
            val dialog = super.create()
            // Insets only the left and right sides by insetMargin, leaving the top and bottom of
            // the background flush.
            val insetBg = InsetDrawable(VkUiDrawableHelper.getDialogBackground(context), insetMargin, 0, insetMargin, 0)
            dialog.window!!.setBackgroundDrawable(insetBg)
            return dialog
        }

        override fun show(): AlertDialog {
            val dialog = super.show()
            attachLayoutListener(dialog)
            return dialog
        }
    }

    private companion object {
        val insetMargin = Screen.dp(6)

        val dialogWidth = Screen.dp(400)

        val paddingTop = Screen.dp(16)
        val paddingLeft = Screen.dp(16)
        val paddingRight = Screen.dp(16)
        val paddingBottom = Screen.dp(32)
    }
}
