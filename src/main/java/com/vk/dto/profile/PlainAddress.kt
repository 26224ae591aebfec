package com.vk.dto.profile

import org.json.JSONObject
import java.io.Serializable

/**
 * A community address as a point on the map: its id and coordinates.
 */
open class PlainAddress(@JvmField val id: Int, @JvmField val latitude: Double, @JvmField val longitude: Double) : Serializable {
    constructor(json: JSONObject) : this(json.optInt("id"), json.optDouble("latitude"), json.optDouble("longitude"))
}
