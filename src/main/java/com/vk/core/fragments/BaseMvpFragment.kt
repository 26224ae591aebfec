package com.vk.core.fragments

/**
 * A screen whose logic lives in a presenter, set by the subclass.
 */
abstract class BaseMvpFragment<P> : FragmentImpl() {
    var presenter: P? = null
}
