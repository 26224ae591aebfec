/*
 * Keeps one PeopleSearchParams that the country and status spinners, the city text and the two
 * buttons edit, and gives it out through copy() in getSearchParams. The country listener clears
 * the city when the country id changes and stores the id-0 entry as no country. The status spinner
 * and both buttons use listener classes that are given this view. setParams takes a copy of the
 * given params and moves the spinners and city text to match.
 */
package com.vk.search.view

import android.app.Activity
import android.content.Context
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.util.findActivity
import com.vk.dto.common.City
import com.vk.dto.common.Country
import com.vk.search.PeopleSearchParams

/**
 * The people-search form: country (the user's own first), city, relationship status, reset and
 * show.
 */
class PeopleSearchParamsView(context: Context) : BaseSearchParamsView(context) {
    private var params = PeopleSearchParams.getDefault()
    val countries = CountryAdapter(findActivity(context) as Activity)
    val countrySpinner = Spinner(context)
    val cityView = TextView(context)
    val statusSpinner = Spinner(context)
    var onShow: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        countries.addAll(CountryListLoader.loadCountries(true, true, null))
        countrySpinner.adapter = countries
        countrySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                val c: Country? = countries.getItem(position)
                // Compares ids, so picking the same country again keeps the city; going from
                // country 1 to country 2 clears it.
                if (params.country?.id != c?.id) selectCity(null)
                // The entry with id 0 is stored as null.
                params.country = c?.takeIf { it.id != 0 }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        statusSpinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, context.resources.getStringArray(R.array.search_statuses))
        statusSpinner.onItemSelectedListener = PeopleParamsSelectListener(this)
        addView(countrySpinner)
        addView(cityView)
        addView(statusSpinner)
        addView(Button(context).apply { setText(R.string.search_params_reset); setOnClickListener(PeopleSearchParamsResetListener(this@PeopleSearchParamsView)) })
        addView(Button(context).apply {
            setText(R.string.search_params_show)
            val post = OpenSearchParamsListener(this@PeopleSearchParamsView)
            // Posts through OpenSearchParamsListener first, then calls onShow if it is set.
            setOnClickListener { post(it); onShow?.invoke() }
        })
    }

    override fun selectCity(city: City?) {
        params.city = city
        cityView.text = city?.title
    }

    override fun getSearchParams(): PeopleSearchParams = params.copy()

    fun setStatus(status: Int) {
        params.status = status
    }

    fun setParams(p: PeopleSearchParams) {
        params = p.copy()
        // Looks for the entry whose id matches the country, or the id-0 entry when there is no
        // country; indexOfFirst gives -1 when nothing matches.
        val i = (0 until countries.count).indexOfFirst { countries.getItem(it)?.id == (p.country?.id ?: 0) }
        // Clamps -1 to the first entry.
        countrySpinner.setSelection(Math.max(0, i))
        // Status 0 selects the first row; any other status is shifted down by the offset, so
        // offset + 2 selects row 2.
        statusSpinner.setSelection(if (p.status == 0) 0 else p.status - PeopleSearchParams.getStatusOffset())
        // Stores the city and shows its title.
        selectCity(p.city)
    }
}
