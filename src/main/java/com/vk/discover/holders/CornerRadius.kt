/*
 * Supplies a 2dp corner radius in pixels, converted again on each call.
 */
package com.vk.discover.holders

import me.grishka.appkit.utils.V

object CornerRadius : Function0<Float> {
    override fun invoke(): Float = V.dp(2f).toFloat()
}
