@file:JvmName("LocationExt")

package com.vk.l

import android.location.Location
import android.os.SystemClock
import java.util.concurrent.TimeUnit

/** Возраст этого местоположения в миллисекундах. */
fun Location.ageMillis(): Long {
    // Both clocks count from boot, so wall-clock changes do not skew the age. For example, a
    // 1,500,000,000 ns gap gives 1500 ms, with the remainder truncated.
    return TimeUnit.NANOSECONDS.toMillis(SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos)
}

/** Возвращает `true`, если местоположение получено менее [maxAgeMillis] миллисекунд назад. */
fun Location.isFresherThan(maxAgeMillis: Long): Boolean {
    // The comparison is strict, so an age equal to maxAgeMillis is not fresh.
    return ageMillis() < maxAgeMillis
}
