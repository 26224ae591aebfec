package com.vk.o

/**
 * A screen's presenter that shows states of type S.
 */
interface ScreenPresenter<S>
