package com.vk.dto.account

import org.json.JSONObject

/**
 * Фабрика для создания объекта настроек.
 */
object ProfilerConfigFactory {
    /**
     * Создание объекта настроек.
     *
     * @param jsonObject json
     * @return [ProfilerConfig], с настройками по умолчанию при отсутствии json
     */
    fun create(jsonObject: JSONObject?): ProfilerConfig {
        // Null gives default settings; otherwise parsing is left to the constructor.
        return if (jsonObject == null) ProfilerConfig() else ProfilerConfig(jsonObject)
    }
}
