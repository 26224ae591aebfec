package com.vk.im.engine.internal.api_commands.etc

/**
 * Represents a server URL, where a chat avatar should be uploaded.
 */
internal class AvatarUploadUrl(val uploadUrl: String)
