/*
 * An empty interface with no members, so it declares no operations of its own.
 */
package com.vk.o;

public interface BaseScreenContract {
}
