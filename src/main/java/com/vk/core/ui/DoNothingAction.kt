/*
 * Private singleton () -> Unit that does nothing when invoked.
 */
package com.vk.core.ui

private object DoNothingAction : () -> Unit {

    private fun doNothing() {}

    override fun invoke() {
        doNothing()
    }
}
