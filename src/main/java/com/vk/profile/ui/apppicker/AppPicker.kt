/*
 * Queries the package manager once, at construction, for the activities that match the intent, and
 * wraps each one with its label and its own copy of the intent. The RecyclerView adapter reads
 * that fixed list and gives each row's holder this picker, so a row's click can reach the items
 * and listener. A query with no matches gives an empty dialog.
 */
package com.vk.profile.ui.apppicker

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

/**
 * A dialog listing the apps that can handle [intent]; a tap starts the chosen one with the intent
 * and tells [listener].
 */
class AppPicker(context: Context, intent: Intent, val listener: ((Item) -> Unit)? = null) {

    class Item(val resolveInfo: ResolveInfo, val intent: Intent, val label: CharSequence)

    val items: List<Item> = context.packageManager.queryIntentActivities(intent, 0)
            .map { Item(it, Intent(intent), it.loadLabel(context.packageManager)) }

    val list = RecyclerView(context)

    val dialog: Dialog = AlertDialog.Builder(context).setView(list).create()

    init {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = object : RecyclerView.Adapter<AppPickerHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AppPickerHolder(this@AppPicker, parent)
            override fun onBindViewHolder(holder: AppPickerHolder, position: Int) = holder.bind(items[position])
            override fun getItemCount() = items.size
        }
    }

    fun show() = dialog.show()
}
