/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.vk.common.view.a;

public interface CommonScrollListener {
}
