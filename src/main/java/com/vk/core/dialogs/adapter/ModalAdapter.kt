/*
 * Feeds a RecyclerView from an item list that the adapter keeps itself. The Builder collects a
 * layout with its inflater, a binder and an optional click listener. When a row is created, the
 * adapter inflates that one layout and asks the binder for a referrer, which the Holder keeps.
 * When a row is bound, the adapter passes the referrer, the item and the position to the binder,
 * then sets the row's tap handler. setItems replaces the whole list and redraws every row.
 */
package com.vk.core.dialogs.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** The rows of a popup or sheet: one layout per row, bound by a [Binder]; a tap goes to the listener. */
class ModalAdapter<T> private constructor(private val layout: Int, private val inflater: LayoutInflater,
                                          private val binder: Binder<T>, private val listener: OnItemClickListener<T>?) :
    RecyclerView.Adapter<ModalAdapter.Holder>() {

    /**
     * createViewReferrer runs once per inflated row; bindView runs on every bind, reusing that
     * row's referrer.
     */
    interface Binder<T> {
        fun createViewReferrer(itemView: View): ViewReferrer

        fun bindView(referrer: ViewReferrer, item: T, position: Int)
    }

    interface OnItemClickListener<T> {
        fun onItemClick(view: View, item: T, position: Int)
    }

    class Holder(view: View, val referrer: ViewReferrer) : RecyclerView.ViewHolder(view)

    private val items = ArrayList<T>()

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list show
     * only after another setItems.
     */
    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = inflater.inflate(layout, parent, false)
        return Holder(view, binder.createViewReferrer(view))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        binder.bindView(holder.referrer, item, position)
        // The handler is replaced on each bind so it holds the row's current item and position;
        // with no listener set, a tap calls nothing.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, item, position) }
    }

    class Builder<T> {
        private var layout = 0
        private var inflater: LayoutInflater? = null
        private var binder: Binder<T>? = null
        private var listener: OnItemClickListener<T>? = null

        fun setLayout(layout: Int, inflater: LayoutInflater) = apply { this.layout = layout; this.inflater = inflater }
        fun setBinder(binder: Binder<T>) = apply { this.binder = binder }
        fun setOnItemClickListener(listener: OnItemClickListener<T>) = apply { this.listener = listener }
        /**
         * inflater!! and binder!! throw NullPointerException when setLayout or setBinder was never
         * called.
         */
        fun build() = ModalAdapter(layout, inflater!!, binder!!, listener)
    }
}
