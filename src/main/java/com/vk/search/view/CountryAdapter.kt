/*
 * Drop-down adapter for countries that sets each row's typeface from the country's highlighted
 * flag.
 */
package com.vk.search.view

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.dto.common.Country

class CountryAdapter(activity: Activity) : ActivityArrayAdapter<Country>(activity) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getDropDownView(position, convertView, parent)
        val item = getItem(position)
        // Highlighted countries are shown in bold
        if (v is TextView) {
            // DEFAULT is set explicitly because convertView may be a recycled row that was bold.
            v.typeface = if (item != null && item.highlighted) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        return v
    }
}
