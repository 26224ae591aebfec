/*
 * Declares an empty internal class that its private constructor keeps from being created
 * elsewhere.
 */
package com.vk.attachpicker.fragment

internal class AttachDocumentsFragmentDefaults private constructor()
