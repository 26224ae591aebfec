package com.vk.core.dialogs.actionspopup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/**
 * The popup window's own background: clear, since the popup draws its dimmed background view;
 * having one lets a touch outside dismiss the window.
 */
class PopupBackgroundDrawable : ColorDrawable(Color.TRANSPARENT)
