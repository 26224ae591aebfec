package com.vk.dto.narratives

/** A story narrative (a saved set of stories) of an owner. */
class Narrative(val id: Int, val ownerId: Int, val title: String?)
