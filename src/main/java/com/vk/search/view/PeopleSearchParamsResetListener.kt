/*
 * On click, resets the people search view by setting the params from
 * PeopleSearchParams.getDefault().
 */
package com.vk.search.view

import android.view.View
import com.vk.search.PeopleSearchParams

internal class PeopleSearchParamsResetListener(private val view: PeopleSearchParamsView) : (View) -> Unit {
    override fun invoke(v: View) {
        view.setParams(PeopleSearchParams.getDefault())
    }
}
