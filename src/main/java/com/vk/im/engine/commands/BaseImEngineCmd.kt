package com.vk.im.engine.commands

import com.vk.im.engine.ImEnvironment

/** One unit of engine work, run against the environment. */
abstract class BaseImEngineCmd<T> {
    abstract fun run(env: ImEnvironment): T
}
