/*
 * Adapts the detector's switchToSuspending call into a no-argument function value that forwards
 * each invocation.
 */
package com.vk.instantjobs.components.appstate

@Suppress("PackageAccess")
internal class SwitchToSuspendingFunction(private val detector: DefaultAppStateDetector) : () -> Unit {
  override fun invoke() = switchToSuspending()

  private fun switchToSuspending() = detector.switchToSuspending()
}
