package com.vk.core.dialogs.alert

/**
 * Builds a dialog's content in place of the default alert layout.
 */
interface CustomBuilder
