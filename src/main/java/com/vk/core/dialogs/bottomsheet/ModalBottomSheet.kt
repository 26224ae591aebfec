package com.vk.core.dialogs.bottomsheet

import android.content.Context
import android.support.design.widget.BottomSheetDialog

/**
 * A dialog that slides up from the bottom of the screen.
 */
open class ModalBottomSheet(context: Context) : BottomSheetDialog(context)
