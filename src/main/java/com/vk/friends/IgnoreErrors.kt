/*
 * This RxJava error consumer discards every Throwable it receives.
 */
package com.vk.friends

import io.reactivex.functions.Consumer

internal val IgnoreErrors = Consumer<Throwable> {
    /* Ignore errors */
}
