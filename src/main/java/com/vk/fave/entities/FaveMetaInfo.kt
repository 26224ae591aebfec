package com.vk.fave.entities

/** Where a bookmark was made (the screen's ref), sent with the request. */
class FaveMetaInfo(val ref: String?)
