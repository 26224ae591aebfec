/*
 * Shared singleton function object that returns 500 each time it is invoked.
 */
package com.vk.im.engine

class ImConfigLimit private constructor() : () -> Int {

    companion object {
        val instance = ImConfigLimit()
    }

    override fun invoke(): Int = 500
}
