package com.vk.core.ui

/**
 * One state of a touch gesture, with the states it may go to next.
 */
abstract class GestureState {
    abstract val transitions: Set<GestureState>
}

/** No finger down; a gesture starts from here. */
object IdleState : GestureState() {
    override val transitions: Set<GestureState>
        get() = setOf(IdleState)
}

/** The finger went up; the gesture ends. */
object ReleaseState : GestureState() {
    override val transitions: Set<GestureState>
        get() = setOf(IdleState)
}
