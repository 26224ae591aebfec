package com.vk.permission

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.vk.core.util.showToastResourceWithDuration
import com.vk.core.util.toActivity

/**
 * Run-time permissions: a check, and a request whose answer comes back to a headless fragment.
 */
object PermissionHelper {

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>) =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Runs [onGranted] at once when all are granted, else asks for them; on a denial shows
     * [rationale] and runs [onDenied]. Without an activity the request is denied.
     */
    @JvmStatic
    fun requestPermissions(context: Context, permissions: Array<String>, rationale: Int, onGranted: () -> Unit, onDenied: () -> Unit) {
        if (hasPermissions(context, permissions)) return onGranted()
        val activity = context.toActivity() as? FragmentActivity ?: return onDenied()
        val request = RequestFragment()
        request.callbacks = Triple(rationale, onGranted, onDenied)
        activity.supportFragmentManager.beginTransaction().add(request, "permissions").commitNowAllowingStateLoss()
        request.requestPermissions(permissions, 1)
    }

    @JvmStatic
    fun getStoragePermissions() = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE)

    /** As above, from an activity (none: nothing runs); a denial shows [deniedRes]. */
    @JvmStatic
    fun requestPermissions(activity: android.app.Activity?, permissions: Array<String>, rationaleRes: Int, deniedRes: Int, onGranted: () -> Unit) {
        activity?.let { requestPermissions(it, permissions, deniedRes, onGranted) {} }
    }

    class RequestFragment : Fragment() {
        var callbacks: Triple<Int, () -> Unit, () -> Unit>? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val (rationale, onGranted, onDenied) = callbacks ?: return
            val context = requireContext()
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                onGranted()
            } else {
                context.showToastResourceWithDuration(rationale)
                onDenied()
            }
        }
    }
}
