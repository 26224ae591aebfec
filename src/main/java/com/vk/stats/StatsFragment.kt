/*
 * Shows a community's visitor statistics as a list of pie charts. The Builder puts the group id
 * into the arguments. onViewCreated reads it, resolves six titles and sends StatsGet. Its parse
 * turns the "visitors" object into four containers: sex, age and cities as single pies, then
 * sex_age as a double pie. The answer replaces items, and the adapter picks a holder by the chart
 * type's ordinal. The request is disposed in onDestroyView.
 */
package com.vk.stats

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.db.chart.c.ChartSet
import com.db.chart.c.PieSet
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.dto.stats.ChartItem
import com.vk.dto.stats.ChartsContainer
import com.vk.dto.stats.Tag
import com.vk.navigation.Navigator
import com.vk.stats.a.BaseChartHolder
import com.vk.stats.a.DoublePieChartHolder
import com.vk.stats.a.PieChartHolder
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/** A community's statistics: visitors by sex, age and city, each block a pie chart, and by sex and age in a double pie. */
class StatsFragment : Fragment() {

    class Builder(groupId: Int) : Navigator(StatsFragment::class.java) {
        init {
            args.putInt("group_id", groupId)
        }
    }

    /** stats.get: the visitors of a community, counted by sex, age and city. */
    class StatsGet(groupId: Int, private val titles: List<String>) : ApiRequest<List<ChartsContainer>>("stats.get") {
        init {
            param("group_id", groupId)
        }

        override fun parse(json: JSONObject): List<ChartsContainer> {
            // Only the first element of "response" is read.
            val v = json.getJSONArray("response").getJSONObject(0).getJSONObject("visitors")
            // The index i picks titles 0 to 2, so the keys must stay in the same order as the
            // titles.
            return listOf("sex", "age", "cities").mapIndexed { i, key ->
                val arr = v.optJSONArray(key)
                // A missing array gives n = 0, so the arr!! calls below never run.
                val n = arr?.length() ?: 0
                // A label is "name", or "value" when "name" is absent.
                val labels = Array(n) { arr!!.getJSONObject(it).let { o -> o.optString("name", o.optString("value")) } }
                val values = FloatArray(n) { arr!!.getJSONObject(it).optInt("count").toFloat() }
                ChartsContainer(ChartItem(titles[i], ChartItem.Type.PIE, Tag.visitors, arrayListOf<ChartSet>(PieSet(key, labels, values))).computeTotals())
            } + sexAge(v.optJSONArray("sex_age"))
        }

        /** "f;18-21" counts: one set of women and one of men over the ages. */
        private fun sexAge(arr: org.json.JSONArray?): ChartsContainer {
            // Maps each "sex;age" value to its count; if a value repeats, the later count wins.
            val counts = (0 until (arr?.length() ?: 0)).associate { arr!!.getJSONObject(it).let { o -> o.optString("value") to o.optInt("count").toFloat() } }
            // Ages in first-seen order: keys "f;18-21", "m;18-21" and "m;21-24" give ["18-21",
            // "21-24"], so the women's set is [count, 0].
            val ages = counts.keys.map { it.substringAfter(';') }.distinct().toTypedArray()
            return ChartsContainer(ChartItem(titles[3], ChartItem.Type.DOUBLE_PIE, Tag.visitors, listOf("f" to titles[4], "m" to titles[5]).mapTo(ArrayList<ChartSet>()) { (sex, title) ->
                PieSet(title, ages, FloatArray(ages.size) { counts["$sex;${ages[it]}"] ?: 0f })
            }).computeTotals())
        }
    }

    val items = ArrayList<ChartsContainer>()
    private var request: Disposable? = null
    private val adapter = object : RecyclerView.Adapter<BaseChartHolder>() {
        override fun getItemCount() = items.size
        // The chart type's ordinal is the view type, which onCreateViewHolder checks against
        // DOUBLE_PIE.
        override fun getItemViewType(position: Int) = items[position].chart.type.ordinal
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = if (viewType == ChartItem.Type.DOUBLE_PIE.ordinal) DoublePieChartHolder(parent) else PieChartHolder(parent)
        override fun onBindViewHolder(holder: BaseChartHolder, position: Int) = holder.bind(items[position])
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@StatsFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order here fixes titles[0] to titles[5] as StatsGet uses them.
        val titles = listOf(R.string.stats_sex, R.string.stats_age, R.string.stats_cities, R.string.stats_sex_age, R.string.stats_women, R.string.stats_men).map { getString(it) }
        // Group id 0 when there are no arguments.
        request = StatsGet(arguments?.getInt("group_id") ?: 0, titles).toUiObservable().subscribe({
            // Clears first, so a new answer replaces the old charts.
            items.clear()
            items.addAll(it)
            adapter.notifyDataSetChanged()
        }, { Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show() })
    }

    override fun onDestroyView() {
        // Disposes the request so a late answer doesn't reach the adapter after the view is gone.
        request?.dispose()
        super.onDestroyView()
    }
}
