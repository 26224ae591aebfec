package com.vk.j.a

import android.support.annotation.ColorInt

/**
 * How the rows of an actions list look: the text colour and the icon tint.
 */
class ActionStyle(@ColorInt val textColor: Int, @ColorInt val iconColor: Int)
