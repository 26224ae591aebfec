package com.vk.instantjobs.components.appstate

/**
 * The flag is ignored, so any foreground UI change makes the detector recompute its state.
 */
@Suppress("PackageAccess")
internal class ForegroundUiChangedHandler(
  private val detector: DefaultAppStateDetector
) : (Boolean) -> Unit {

  override fun invoke(isForegroundUi: Boolean) = onForegroundUiChanged(isForegroundUi)

  private fun onForegroundUiChanged(
    @Suppress("UNUSED_PARAMETER") isForegroundUi: Boolean
  ) {
    // Just trigger app state update on foreground_ui state changed
    detector.updateForegroundState()
  }
}
