package com.vk.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

/**
 * Opens one of the app's fragments in [NavigatorActivity]; builders subclass it and put the
 * fragment's arguments into [args].
 */
open class Navigator(val fragmentClass: Class<out Fragment>) {

    val args = Bundle()

    fun intent(context: Context): Intent = Intent(context, NavigatorActivity::class.java)
        .putExtra(NavigatorActivity.KEY_FRAGMENT, fragmentClass.name)
        .putExtra(NavigatorActivity.KEY_ARGS, args)

    fun open(context: Context) {
        val intent = intent(context)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun forResult(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(intent(fragment.requireContext()), requestCode)
    }
}
