/*
 * Enum with the single constant ERROR_FINALIZE_TEXTURE.
 */
package com.vk.media.render;

enum Error {
    ERROR_FINALIZE_TEXTURE
}
