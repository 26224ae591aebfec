/*
 * Posts an integer VoIP event to the handler, wrapped in PostVoipEventRunnable.
 */
package com.vk.voip

object VoipEventPoster {

    fun postVoipEvent(arg: Int, str: String?) {
        VoipAppBindingFactory.getHandler().post(PostVoipEventRunnable(arg))
    }
}
