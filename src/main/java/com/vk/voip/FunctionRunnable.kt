package com.vk.voip

/**
 * Runnable that invokes the given function.
 */
internal class FunctionRunnable(private val block: () -> Unit) : Runnable {

    /**
     * Runs the block on whatever thread runs this Runnable, and exceptions reach that thread.
     */
    override fun run() {
        block.invoke()
    }
}
