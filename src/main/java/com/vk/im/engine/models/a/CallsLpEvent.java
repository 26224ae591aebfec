/*
 * Marker subtype of LpEvent that declares no members, so implementers can be told apart by type.
 */
package com.vk.im.engine.models.a;

public interface CallsLpEvent extends LpEvent {
}
