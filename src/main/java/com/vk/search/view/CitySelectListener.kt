/*
 * Passes a city chosen in a database search, possibly null, on to BaseSearchParamsView.selectCity.
 */
package com.vk.search.view

import com.vk.dto.common.City
import com.dalsaza.lite.fragments.DatabaseSearchFragment

internal class CitySelectListener(private val view: BaseSearchParamsView) : DatabaseSearchFragment.DatabaseSearchCallback<City> {
    override fun onSelected(v: City?) {
        view.selectCity(v)
    }
}
