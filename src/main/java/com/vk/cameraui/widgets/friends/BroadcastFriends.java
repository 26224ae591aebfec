/*
 * Defines an empty final class with no fields, methods or declared constructor.
 */
package com.vk.cameraui.widgets.friends;

public final class BroadcastFriends {
}
