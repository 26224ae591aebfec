/*
 * Declares an empty singleton object with no members or state.
 */
package com.vk.im.engine.internal.jobs.msg

object MsgSendJobCompanion {
}
