package com.vk.profile.ui.community.adresses

import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * A fragment bound to a presenter that it creates once, with the fragment.
 */
abstract class MvpBindFragment<P : Any> : Fragment() {
    lateinit var presenter: P

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }
}
