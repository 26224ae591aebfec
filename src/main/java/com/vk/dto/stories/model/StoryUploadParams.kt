package com.vk.dto.stories.model

/**
 * What a story is published with, beside its picture: who posts it (0: the user, else the
 * community's id).
 */
class StoryUploadParams {
    var groupId = 0
}
