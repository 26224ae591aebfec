package com.vk.music.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.dalsaza.lite.functions.F1

/**
 * One static row (a header, a progress footer, an empty or error view), made by the factory;
 * hidden rows take no place.
 */
class ViewAdapter(private val factory: F1<View, ViewGroup>, private val id: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var visible = true

    init {
        setHasStableIds(true)
    }

    fun setVisible(visible: Boolean) {
        if (this.visible == visible) return
        this.visible = visible
        if (visible) notifyItemInserted(0) else notifyItemRemoved(0)
    }

    override fun getItemCount() = if (visible) 1 else 0

    override fun getItemId(position: Int) = -id.toLong()

    override fun getItemViewType(position: Int) = id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(factory.invoke(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
