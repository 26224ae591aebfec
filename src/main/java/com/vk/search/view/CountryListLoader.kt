/*
 * Builds the country list from a language-specific asset, one comma-separated row per country. The
 * user's country is marked highlighted and placed first. That is the account's country, or when
 * its id is 0, the one matched by SIM or locale code. Any exception is logged and the rows added
 * so far are returned.
 */
package com.vk.search.view

import com.vk.core.util.AppContextHolder
import com.vk.core.util.DeviceState
import com.vk.core.util.LangUtils
import com.vk.dto.common.Country
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.utils.L
import java.util.Locale

object CountryListLoader {

    fun loadCountries(withIdCountries: Boolean, addAll: Boolean, allTitle: String?): ArrayList<Country> {
        val list = ArrayList<Country>()
        try {
            val currentCountryID = VKAccountManager.getCurrent().getCountryId()
            var countryISOSim: String? = null
            // A fallback code is looked up only for id 0: the SIM code if it has two letters, else
            // the default locale's country.
            if (currentCountryID == 0) {
                countryISOSim = DeviceState.simCountryCode
                if (countryISOSim.length != 2) {
                    countryISOSim = Locale.getDefault().country
                }
            }
            if (addAll) {
                val item = Country()
                item.id = 0
                item.name = allTitle ?: AppContextHolder.context.resources.getString(
                    2131822570
                )
                list.add(item)
            }
            var pos: Int
            val stream = AppContextHolder.context.assets.open("countries_" + LangUtils.getLanguage() + ".txt")
            val buffer = ByteArray(stream.available())
            stream.read(buffer)
            stream.close()
            val rows = String(buffer, Charsets.UTF_8).split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val processedMaps = HashSet<String?>()
            pos = 0
            while (pos < rows.size) {
                // Limit 4 keeps commas in the name: "A,7,XX,Foo, Bar" gives section A, id 7, code
                // XX, name "Foo, Bar".
                val cols = rows[pos].split(",".toRegex(), 4).toTypedArray()
                val country = Country()
                country.id = cols[1].toInt()
                country.code = cols[2]
                country.name = cols[3]
                country.section = cols[0]
                // With withIdCountries set, only the first row of each code is kept.
                if (withIdCountries && !processedMaps.add(country.code)) {
                    pos++
                    continue
                }
                // The user's own country goes to the top, right after the "all" entry
                if (country.id == currentCountryID || countryISOSim != null && country.code == countryISOSim) {
                    country.highlighted = true
                    // Every match goes to the same index, so a later match lands ahead of earlier
                    // ones.
                    list.add(if (addAll) 1 else 0, country)
                } else {
                    list.add(country)
                }
                pos++
            }
        } catch (e: Exception) {
            L.d("vk", e)
        }
        return list
    }

}
