/*
 * Holds the experiments a user takes part in, read from JSON and written back out. fromJsonArray
 * turns each array element into an Experiment through parseExperiment and drops any whose type
 * resolves to UNKNOWN. fromJson reads the "array" key, the same key toJSONObject writes, and
 * matches types by upper-cased constant name.
 */
package com.vk.dto.account

import com.vk.core.serialize.JSONSerialize
import com.vk.dto.account.experiment.AnonymousExperiment
import com.vk.dto.account.experiment.Experiment
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
class Experiments(private val experiments: List<Experiment>) : JSONSerialize {

    fun containsType(type: Experiment.Type): Boolean = experiments.any { it.type == type }

    override fun toJSONObject(): JSONObject {
        // If any element's toJson or put throws JSONException, the whole array becomes empty, so a
        // partial list is never written.
        val array = try {
            JSONArray().apply {
                experiments.forEach {
                    put(it.toJson())
                }
            }
        } catch (ignored: JSONException) {
            JSONArray()
        }

        return JSONObject().apply {
            put("array", array)
        }
    }

    companion object {
        private fun parseExperiment(obj: JSONObject, byServerName: Boolean): Experiment {
            val name = obj.optString("name") ?: ""
            val value = obj.optString("value")
            // With byServerName false, a name "anonymous_switcher" is upper-cased and matched as
            // ANONYMOUS_SWITCHER. A name matching no constant becomes UNKNOWN.
            val type = if (byServerName) {
                Experiment.Type.values().find { it.serverName == name }
                        ?: Experiment.Type.UNKNOWN
            } else try {
                Experiment.Type.valueOf(name.toUpperCase())
            } catch (ignored: IllegalArgumentException) {
                Experiment.Type.UNKNOWN
            }

            // Only ANONYMOUS_SWITCHER gets the subclass. Its title and text fall back to the
            // built-in strings when those fields are absent.
            return when (type) {
                Experiment.Type.ANONYMOUS_SWITCHER -> AnonymousExperiment(
                        value,
                        obj.optString("switcher_title", "Анонимная запись"),
                        obj.optString("switcher_text", "Только сегодня Вы можете публиковать анонимно")
                )
                else -> Experiment(type, value)
            }
        }

        /**
         * Парсит участие в экспериментах из массива объектов.
         * Эксперименты неизвестного типа пропускаются.
         * @param byServerName true, если тип эксперимента ищется по серверному имени из поля name,
         * иначе по имени константы в верхнем регистре
         */
        fun fromJsonArray(array: JSONArray?, byServerName: Boolean): Experiments {
            if (array == null) {
                return Experiments(emptyList())
            }
            // Capacity is only an upper bound, because unknown types are skipped.
            val experiments = ArrayList<Experiment>(array.length())
            for (i in 0 until array.length()) {
                // A non-object element throws JSONException, which is not caught here.
                val obj = array.getJSONObject(i)
                val experiment = parseExperiment(obj, byServerName)
                if (experiment.type != Experiment.Type.UNKNOWN) {
                    experiments.add(experiment)
                }
            }

            return Experiments(experiments)
        }

        fun fromJson(obj: JSONObject?): Experiments {
            // A null object or a missing "array" key gives an empty Experiments.
            return fromJsonArray(obj?.optJSONArray("array"), false)
        }
    }
}
