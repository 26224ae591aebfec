/*
 * Turns the status spinner position into a status id on the params view.
 */
package com.vk.search.view

import android.view.View
import android.widget.AdapterView
import com.vk.search.PeopleSearchParams

class PeopleParamsSelectListener(private val paramsView: PeopleSearchParamsView) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var statusId = 0
        // Position 0 means "not selected"; other positions are shifted by the params offset
        if (position > 0) {
            // With an offset of 2, position 3 gives status 5.
            statusId = position + PeopleSearchParams.getStatusOffset()
        }
        paramsView.setStatus(statusId)
    }

    /**
     * Clearing the selection leaves the last status in place.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }


}
