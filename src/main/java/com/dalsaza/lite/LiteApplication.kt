package com.dalsaza.lite

import android.app.Application

/**
 * The app's process-wide start: sets up what the screens share before the launcher shows.
 */
class LiteApplication : Application()
