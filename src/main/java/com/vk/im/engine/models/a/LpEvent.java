/*
 * Marker interface with no members; the event classes here implement it as a common type.
 */
package com.vk.im.engine.models.a;

public interface LpEvent {
}
