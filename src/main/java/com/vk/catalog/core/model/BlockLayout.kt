package com.vk.catalog.core.model

import com.vk.core.serialize.Serializer
import org.json.JSONObject
import java.util.Locale

/**
 * Базовый класс блока с разметкой.
 */
abstract class BlockLayout : BlockShowType {

    constructor(s: Serializer) : super(s)

    constructor(json: JSONObject) : super(json)

    constructor(block: Block) : super(block)

    enum class Layout {
        LIST, SLIDER, LARGE_LIST, LARGE_SLIDER, DOUBLE_STACKED_SLIDER, UNKNOWN;

        companion object {
            /**
             * Формирует тип разметки из переданной строки.
             *
             * @param s строка с названием разметки.
             * @see Layout
             */
            fun fromString(s: String?): Layout {
                // Matching ignores case: "large_slider" gives LARGE_SLIDER. Null or unknown names
                // give UNKNOWN instead of throwing.
                s ?: return UNKNOWN
                return try {
                    valueOf(s.toUpperCase(Locale.ROOT))
                } catch (ignored: Exception) {
                    UNKNOWN
                }
            }
        }

        /**
         * @return является ли тип разметки слайдером.
         */
        fun isSlider(): Boolean = when (this) {
            // This has no else branch, so adding a constant forces this mapping to be updated.
            LIST -> false
            SLIDER -> true
            LARGE_LIST -> false
            LARGE_SLIDER -> true
            DOUBLE_STACKED_SLIDER -> true
            UNKNOWN -> false
        }
    }
}
