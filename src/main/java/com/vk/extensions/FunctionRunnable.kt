package com.vk.extensions

// Adapts a Kotlin function to a Runnable
internal class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() = function.invoke()
}
