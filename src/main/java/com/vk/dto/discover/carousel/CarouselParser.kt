/*
 * Turns a carousel JSON object into a Carousel. It first pairs each entry of items with the
 * same-index entry of objects, then parses the button, the items and the optional string fields.
 */
package com.vk.dto.discover.carousel

import org.json.JSONObject

class CarouselParser {

    fun fromJson(json: JSONObject): Carousel {
        val items = json.getJSONArray("items")
        val objects = json.getJSONArray("objects")

        // Each item gets the object at the same index attached as "app"
        val itemsLength = items.length()
        for (i in 0 until itemsLength) {
            // This changes the caller's JSON in place. objects.get throws if objects has fewer
            // entries than items.
            items.getJSONObject(i).put("app", objects.get(i))
        }

        val button = CarouselButton.fromJson(json.getJSONObject("button"))
        val itemsList = (0 until items.length()).mapTo(ArrayList(items.length())) {
            CarouselItem.fromJson(items.getJSONObject(it))
        }
        return Carousel(
                button,
                itemsList,
                json.optString("objects_type"),
                json.optString("title"),
                json.optString("track_code")
        )
    }
}
