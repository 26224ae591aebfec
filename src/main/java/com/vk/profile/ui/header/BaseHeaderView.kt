package com.vk.profile.ui.header

import android.content.Context
import android.widget.FrameLayout

/**
 * The top of a profile page, above its info items.
 */
open class BaseHeaderView(context: Context) : FrameLayout(context)
