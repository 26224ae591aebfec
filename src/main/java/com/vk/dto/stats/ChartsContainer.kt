package com.vk.dto.stats

import com.db.chart.c.ChartSet

/** One block of a statistics screen: a title and its charts. */
class ChartsContainer(val title: String, val charts: List<ChartSet>)
