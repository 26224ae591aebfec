/*
 * Four account roles, of which UNKNOWN is listed last.
 */
package com.vk.im.engine.models.account

enum class AccountRole {
    DEVELOPER,
    TESTER,
    WORKER,
    UNKNOWN
}
