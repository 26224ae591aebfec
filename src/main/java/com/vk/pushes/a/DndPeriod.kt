/*
 * Pairs a numeric id with the dndPeriodName string as read-only properties.
 */
package com.vk.pushes.a

class DndPeriod(val id: Int, val dndPeriodName: String)
