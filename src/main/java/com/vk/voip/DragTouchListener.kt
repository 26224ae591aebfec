package com.vk.voip

import android.view.MotionEvent
import android.view.View
import android.view.WindowManager

/**
 * Drags the floating call window; a touch that doesn't move opens the call screen.
 */
internal class DragTouchListener(private val pip: PipController, private val params: WindowManager.LayoutParams, private val window: View) : View.OnTouchListener {
    private var startX = 0f
    private var startY = 0f
    private var moved = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX
                startY = event.rawY
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // The window is anchored bottom-right, so its offsets grow as it moves up and left.
                params.x -= (event.rawX - startX).toInt()
                params.y -= (event.rawY - startY).toInt()
                startX = event.rawX
                startY = event.rawY
                moved = true
                (window.context.getSystemService("window") as WindowManager).updateViewLayout(window, params)
            }
            MotionEvent.ACTION_UP -> if (!moved) VoipCallActivity.open(window.context)
        }
        return true
    }
}
