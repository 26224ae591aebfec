/*
 * Lists the dialog-list filters, each with an int id. For example, fromId(2) gives REQUESTS, while
 * fromId(4) throws and fromIdOrDefault returns the given default.
 */
package com.vk.im.engine.models.dialogs

enum class DialogsFilter(val id: Int) {
    MAIN(0),
    UNREAD(1),
    REQUESTS(2),
    WITHOUT_EMPTY(3);

    companion object {
        fun fromId(id: Int): DialogsFilter = values().find { it.id == id } ?: throw IllegalArgumentException("Illegal id value: $id")

        fun fromIdOrDefault(id: Int, defaultValue: DialogsFilter): DialogsFilter = values().find { it.id == id } ?: defaultValue
    }
}
