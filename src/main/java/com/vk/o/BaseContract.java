/*
 * An empty interface with no members, so it declares no operations.
 */
package com.vk.o;

public interface BaseContract {
}
