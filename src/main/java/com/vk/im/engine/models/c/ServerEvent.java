/*
 * Marker interface declaring no members, giving its implementers a common supertype.
 */
package com.vk.im.engine.models.c;

public interface ServerEvent {
}
