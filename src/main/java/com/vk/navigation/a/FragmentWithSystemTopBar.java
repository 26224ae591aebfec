/*
 * Empty marker interface with no members; implementing it only tags a fragment type.
 */
package com.vk.navigation.a;

public interface FragmentWithSystemTopBar {
}
