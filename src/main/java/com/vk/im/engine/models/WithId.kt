package com.vk.im.engine.models

/** Anything identified by an int id; 0 means no id. */
interface WithId {
    val id: Int
}

/** A list entry that is ordered by its [weight]; its id is the local one. */
interface WithLocalId : WithId {
    var weight: Weight
}
