/*
 * Declares three versions, V0 through V2, with ordinals 0 to 2.
 */
package com.vk.discover;

public enum Version {
    V0,
    V1,
    V2
}
