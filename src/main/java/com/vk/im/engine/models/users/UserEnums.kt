package com.vk.im.engine.models.users

/** [mask] is the API's sex value. */
enum class UserSex(val mask: Int) {
    UNKNOWN(0),
    FEMALE(1),
    MALE(2);

    companion object {
        fun fromMask(mask: Int): UserSex = values().firstOrNull { it.mask == mask } ?: UNKNOWN
    }
}

/** Grammatical case a name is wanted in. */
enum class UserNameCase {
    NOM,
    GEN,
    DAT,
    ACC,
    INS,
    ABL
}
