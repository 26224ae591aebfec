package com.dalsaza.lite.fragments.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/**
 * The page of a market item, by its owner and id; source: where it was opened from (statistics).
 */
class GoodFragment : FragmentImpl() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        TextView(inflater.context).apply {
            val args = arguments ?: Bundle()
            text = "market${args.getInt("owner_id")}_${args.getInt("id")}"
        }

    class Builder(source: String, ownerId: Int, id: Int) : Navigator(GoodFragment::class.java) {
        init {
            args.putString("source", source)
            args.putInt("owner_id", ownerId)
            args.putInt("id", id)
        }
    }
}
