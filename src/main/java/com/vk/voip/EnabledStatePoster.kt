/*
 * Posts an enabled-state change onto the VoIP handler for VoipViewModel.
 */
package com.vk.voip

object EnabledStatePoster {

    fun postEnabledState(enabled: Boolean) {
        VoipAppBindingFactory.getHandler().post(EnabledStateRunnable(enabled))
    }
}
