package com.vk.im.engine.models.attaches.a

/** Where to upload a video and what it will be named once saved. */
class VideoUploadModels(
    val videoId: Int,
    val ownerId: Int,
    val title: String,
    val description: String,
    val uploadUrl: String,
    val accessKey: String
)
