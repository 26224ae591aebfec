package com.vk.dto.stories.model

/**
 * What a story is published with, beside its picture.
 */
class StoryUploadParams
