/*
 * Posts the shared UpdateRunnable onto the VoIP handler for later execution.
 */
package com.vk.voip

object UpdatePoster {

    fun postUpdate() {
        VoipAppBindingFactory.getHandler().post(UpdateRunnable)
    }
}
