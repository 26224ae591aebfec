/*
 * MoveState may transition to IdleState, ReleaseState, or back to itself.
 */
package com.vk.core.ui

private object MoveState : GestureState() {

    override val transitions: Set<GestureState> = setOf(IdleState, ReleaseState, MoveState)
}
