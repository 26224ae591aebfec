package com.vk.voip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.vk.p.RxBus

/**
 * The call screen. Whether it is on screen goes out on [RxBus], so the floating call view can
 * step aside; leaving it during a call shows the floating view.
 */
class VoipCallActivity : Activity() {
    /** The call screen was shown or left. */
    class VisibilityEvent(private val visible: Boolean) {
        fun isVisible() = visible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = intent.getIntExtra(KEY_USER_ID, 0)
        if (savedInstanceState == null && userId != 0 && !VoipViewModel.isCallActive()) {
            VoipWrapper.startCall(userId, intent.getBooleanExtra(KEY_VIDEO, false))
        }
        setContentView(VoipCallView(this, false))
        VoipOrientationListener.init(this)
    }

    override fun onResume() {
        super.onResume()
        pip.hide()
        RxBus.getInstance().post(VisibilityEvent(true))
    }

    override fun onPause() {
        super.onPause()
        RxBus.getInstance().post(VisibilityEvent(false))
        if (VoipViewModel.isCallActive() && !isChangingConfigurations) pip.show()
    }

    companion object {
        const val KEY_USER_ID = "user_id"
        const val KEY_VIDEO = "video"
        private val pip by lazy { PipController(com.vk.core.util.AppContextHolder.context) }

        /** Calls the user and shows the call screen. */
        fun call(context: Context, userId: Int, video: Boolean) {
            context.startActivity(Intent(context, VoipCallActivity::class.java).putExtra(KEY_USER_ID, userId).putExtra(KEY_VIDEO, video))
        }

        /** Brings the running call's screen back. */
        fun open(context: Context) {
            context.startActivity(Intent(context, VoipCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
