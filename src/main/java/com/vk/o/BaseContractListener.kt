package com.vk.o

/**
 * A presenter that follows its view's life: created, shown, hidden, destroyed.
 */
interface BaseContractListener {
    fun onCreate() {}

    fun onStart() {}

    fun onStop() {}

    fun onDestroy() {}
}
