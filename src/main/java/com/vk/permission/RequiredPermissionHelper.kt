/*
 * Drives a permission request made through the fragment and turns its outcome into one of two
 * paths: running the granted callback or showing a text notice inside the container. A result from
 * requestPermissions arrives in onRequestPermissionsResult, which routes it to
 * onPermissionsGranted or onPermissionsDenied. onActivityResult re-checks the required permissions
 * when the screen returns. The only state kept is the notice view, which a later grant hides
 * again.
 */
package com.vk.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.extensions.ViewExt

/**
 * A screen that can't work without some permissions: asks for them with [requestCode]; when they
 * are granted runs [onGranted], when refused shows [deniedRes] over [container].
 */
class RequiredPermissionHelper private constructor(
        private val activity: Activity?, private val fragment: Fragment, private val container: FrameLayout?,
        private val deniedRes: Int, private val requestCode: Int, private val perms: Array<String>,
        private val required: Array<String>, private val onGranted: () -> Unit) {

    /**
     * Built on the first denial and reused afterwards, so repeated denials never stack several
     * notices in the container.
     */
    private var deniedView: TextView? = null

    fun requestPermissions() = fragment.requestPermissions(perms, requestCode)

    fun onRequestPermissionsResult(code: Int, permissions: Array<out String>, results: IntArray) {
        // Results for other request codes belong to other helpers and are ignored.
        if (code != requestCode) return
        // An empty results array counts as a denial, as does any single refusal: for two
        // permissions, results [GRANTED, DENIED] go to onPermissionsDenied.
        if (results.isNotEmpty() && results.all { it == PackageManager.PERMISSION_GRANTED }) onPermissionsGranted(code, permissions.toList())
        else onPermissionsDenied(code, permissions.toList())
    }

    fun onPermissionsGranted(code: Int, granted: List<String>) {
        // Even when everything asked was granted, the callback runs only if every permission in
        // required is in the granted list.
        if (code != requestCode || !granted.containsAll(required.toList())) return
        deniedView?.let { ViewExt.setVisible(it, false) }
        onGranted()
    }

    fun onPermissionsDenied(code: Int, denied: List<String>) {
        if (code != requestCode || container == null) return
        // Added to the container only once, when first created.
        val view = deniedView ?: TextView(container.context).also { deniedView = it; container.addView(it) }
        view.setText(deniedRes)
        ViewExt.setVisible(view, true)
    }

    /** Back from the system settings: granted there, the screen goes on. */
    fun onActivityResult(code: Int, resultCode: Int, data: Intent?) {
        // Passes the required list as the granted one, so the check in onPermissionsGranted always
        // succeeds here.
        if (code == requestCode && activity != null && PermissionHelper.hasPermissions(activity, required)) onPermissionsGranted(code, required.toList())
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity?, fragment: Fragment, container: FrameLayout?, rationaleRes: Int, deniedRes: Int, requestCode: Int,
                   perms: Array<String>, required: Array<String>, onGranted: () -> Unit, closeOnDeny: Boolean) =
            RequiredPermissionHelper(activity, fragment, container, deniedRes, requestCode, perms, required, onGranted)
    }
}
