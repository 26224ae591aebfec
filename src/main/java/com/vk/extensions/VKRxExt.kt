package com.vk.extensions

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import io.reactivex.disposables.Disposable

/** Rx helpers tied to screens. */
object VKRxExt {
    /** Disposes the subscription when the fragment is destroyed (at once if it has no manager). */
    @JvmStatic
    fun disposeOnDestroy(d: Disposable, fragment: Fragment) {
        val fm = fragment.fragmentManager ?: return d.dispose()
        fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(m: FragmentManager, f: Fragment) {
                if (f === fragment) {
                    d.dispose()
                    m.unregisterFragmentLifecycleCallbacks(this)
                }
            }
        }, false)
    }
}
