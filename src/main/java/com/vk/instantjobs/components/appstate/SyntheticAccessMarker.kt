/*
 * Declares an empty public class with only a private constructor and no members.
 */
package com.vk.instantjobs.components.appstate

@Suppress("unused")
class SyntheticAccessMarker private constructor()
