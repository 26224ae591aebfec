/*
 * ThemeBinder has no members, and its companion object is also empty.
 */
package com.vk.core.ui.themes

class ThemeBinder {

    companion object
}
