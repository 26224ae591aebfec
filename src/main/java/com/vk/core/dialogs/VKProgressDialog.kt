package com.vk.core.dialogs

import android.app.ProgressDialog
import android.content.Context

/** The app's spinner dialog. */
class VKProgressDialog(context: Context?) : ProgressDialog(context)
