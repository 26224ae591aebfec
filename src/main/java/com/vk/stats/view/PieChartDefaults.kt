/*
 * Reads the pie size from PieChartView.getPieSize() on each access.
 */
package com.vk.stats.view

class PieChartDefaults internal constructor() {

    val pieSize: Int
        get() = PieChartView.getPieSize()
}
