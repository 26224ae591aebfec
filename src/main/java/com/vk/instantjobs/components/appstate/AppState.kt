package com.vk.instantjobs.components.appstate

/** How visible the app is; jobs run only in the two foreground states. */
enum class AppState {
    FOREGROUND_UI,
    FOREGROUND_SERVICE,
    BACKGROUND,
    IDLE
}
