package com.vk.newsfeed.posting

import com.vk.utils.sensor.RotationSensorListener

/**
 * An editor view that follows the device's tilt while it is attached (PostingViewBridge).
 */
interface PostingRotationView : RotationSensorListener
