/*
 * Empty public class that declares no fields or methods.
 */
package com.vk.media.recorder.impl.utils;

public class Configs {
}
