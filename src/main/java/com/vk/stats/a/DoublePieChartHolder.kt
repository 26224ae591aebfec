package com.vk.stats.a

import android.view.ViewGroup
import com.dalsaza.lite.R
import com.vk.dto.stats.ChartsContainer
import com.vk.stats.view.DoublePieChartView

/** Two sets over the same labels (visitors by age: women and men), each entry a share of both sets' total. */
class DoublePieChartHolder(parent: ViewGroup) : BaseChartHolder(R.layout.stats_double_pie_chart_holder, parent) {
    private val pieChart = itemView.findViewById<DoublePieChartView>(R.id.stats_double_pie_chart)

    override fun bind(item: ChartsContainer) {
        super.bind(item)
        pieChart.reset()
        pieChart.colors = getPieColors()
        val (first, second) = item.charts
        pieChart.firstTitle = first.a
        pieChart.secondTitle = second.a
        val total = item.chart.total.toFloat()
        first.a().forEachIndexed { i, e ->
            pieChart.addEntry(e.c(), if (total == 0f) 0.0 else 100.0 * e.d() / total, if (total == 0f) 0.0 else 100.0 * second.a()[i].d() / total)
        }
        pieChart.update()
    }
}
