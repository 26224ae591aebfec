package com.vk.dto.stats

import com.db.chart.c.ChartSet

/** One block of a statistics screen: its chart, whose title and sets the holders show. */
class ChartsContainer(val chart: ChartItem) {
    val title get() = chart.title
    val charts: List<ChartSet> get() = chart.sets
}
