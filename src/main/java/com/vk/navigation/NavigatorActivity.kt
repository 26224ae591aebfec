package com.vk.navigation

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity

/**
 * Hosts the fragment that a [Navigator] opens, with the navigator's args as its arguments.
 */
class NavigatorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = Class.forName(intent.getStringExtra(KEY_FRAGMENT)).newInstance() as Fragment
            fragment.arguments = intent.getBundleExtra(KEY_ARGS)
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }
    }

    companion object {
        const val KEY_FRAGMENT = "navigator_fragment"
        const val KEY_ARGS = "navigator_args"
    }
}
