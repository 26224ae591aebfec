/*
 * Declares an empty singleton object that holds no members or behavior.
 */
package com.vk.libvideo.a

object SimpleProgressDrawableDefaults
