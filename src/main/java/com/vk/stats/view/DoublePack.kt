package com.vk.stats.view

/** One row of a double pie chart: a title and two values with their labels. */
class DoublePack(var title: CharSequence, var percent1: Double, var percent2: Double, var percent1Title: String, var percent2Title: String) {
    var showFirstBar = true
    var showSecondBar = true
}
