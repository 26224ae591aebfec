/*
 * Adds no members; implementers follow only what BaseScreenListener declares.
 */
package com.vk.discover.contracts;

import com.vk.o.BaseScreenListener;

public interface GatewaysScreenListener extends BaseScreenListener {
}
