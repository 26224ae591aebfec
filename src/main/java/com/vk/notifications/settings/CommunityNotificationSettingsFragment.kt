/*
 * The Builder puts id and name in the arguments. onCreateView shows the name over a checkbox that
 * starts unchecked. Each change of the checkbox sets the host activity's result to RESULT_OK with
 * the id and the new state, so the last change is what the caller gets.
 */
package com.vk.notifications.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.navigation.Navigator

/**
 * One community's notification setting: a switch whose state comes back as the result
 * ("id", "enabled").
 */
class CommunityNotificationSettingsFragment : Fragment() {

    class Builder(id: Int, name: String?) : Navigator(CommunityNotificationSettingsFragment::class.java) {
        init {
            args.putInt("id", id)
            args.putString("name", name)
        }

        fun startForResult(fragment: Fragment, requestCode: Int) = forResult(fragment, requestCode)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        val ctx = inflater.context
        // Without arguments the name shows blank and the id reads as 0.
        val args = arguments ?: Bundle()
        val layout = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(TextView(ctx).apply { text = args.getString("name") })
        layout.addView(CheckBox(ctx).apply {
            setText(R.string.community_notifications_enabled)
            // Once the fragment is detached, activity is null and the change sets no result.
            setOnCheckedChangeListener { _, checked ->
                activity?.setResult(Activity.RESULT_OK, Intent().putExtra("id", args.getInt("id")).putExtra("enabled", checked))
            }
        })
        return layout
    }
}
