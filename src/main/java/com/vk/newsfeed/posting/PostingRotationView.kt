package com.vk.newsfeed.posting

import com.vk.utils.sensor.RotationSensorEventProvider1

/**
 * An editor view that follows the device's tilt while it is attached (PostingViewBridge).
 */
interface PostingRotationView : RotationSensorEventProvider1
