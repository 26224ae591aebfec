/*
 * Binds the first chart of a container into a single pie view, where each entry's value becomes a
 * percentage of the chart total and the raw value is kept for display.
 */
package com.vk.stats.a

import android.view.ViewGroup
import com.vk.dto.stats.ChartsContainer
import com.vk.stats.view.SinglePieChartView

class PieChartHolder(parent: ViewGroup) : BaseChartHolder(2131493848, parent) {
    private val pieChart = itemView.findViewById<SinglePieChartView>(2131362291)

    /**
     * Returns 0 when the total is zero instead of dividing; for example, part 25 of total 200
     * gives 12.5.
     */
    private fun percentOf(part: Float, total: Float): Double = if (total == 0f) 0.0 else (100 * part / total).toDouble()

    override fun bind(item: ChartsContainer) {
        super.bind(item)
        pieChart.reset()
        pieChart.colors = getPieColors()

        val data = item.charts.firstOrNull()
        if (data != null) {
            val total = data.g()
            val labels = data.a()
            labels
                    .forEach {
                        val label = it.c()
                        val value = it.d()
                        pieChart.addEntry(label, percentOf(value, total), value.toDouble())
                    }
        }
        pieChart.update()
    }

    override fun getPieColors(): IntArray = resources.getIntArray(2130903111)
}
