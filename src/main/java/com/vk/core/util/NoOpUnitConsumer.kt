/*
 * Rx Consumer of Unit whose accept ignores its argument and does nothing.
 */
package com.vk.core.util

import io.reactivex.functions.Consumer

private class NoOpUnitConsumer<T> : Consumer<Unit> {
    override fun accept(unit: Unit) {}
}
