/*
 * ArrayAdapter with one fixed layout for item views and another for drop-downs.
 */
package com.vk.search.view

import android.app.Activity
import android.widget.ArrayAdapter

open class ActivityArrayAdapter<T>(activity: Activity) : ArrayAdapter<T>(activity, 2131493144) {

    init {
        setDropDownViewResource(2131493143)
    }
}
