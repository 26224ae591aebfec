/*
 * Shows a market item's owner and id as a line of text above a bookmark button, all built in code
 * from the fragment arguments. The nested Builder sets those arguments: it stores source, owner_id
 * and id for the Navigator to pass to the fragment. A button tap sends FaveAddGood with the id and
 * owner id and shows a toast with the outcome.
 */
package com.dalsaza.lite.fragments.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.fave.FaveAddGood
import com.vk.core.util.ToastUtils
import com.vk.core.fragments.FragmentImpl
import com.vk.navigation.Navigator

/**
 * The page of a market item, by its owner and id; source: where it was opened from (statistics).
 * Its button adds the item to the bookmarks (fave.addProduct).
 */
class GoodFragment : FragmentImpl() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        // With no arguments an empty Bundle is used, so both getInt calls give 0 and the label
        // reads market0_0.
        val args = arguments ?: Bundle()
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "market${args.getInt("owner_id")}_${args.getInt("id")}" })
            addView(Button(context).apply {
                setText(R.string.fave_add)
                setOnClickListener {
                    // The item id comes before the owner id here, the reverse of the label's
                    // order. A false result shows the generic error toast, and a failure shows the
                    // error's own message.
                    FaveAddGood(args.getInt("id"), args.getInt("owner_id"), null).toUiObservable().subscribe({ added ->
                        ToastUtils.showToast(if (added) R.string.fave_added else R.string.error)
                    }, { ToastUtils.showToast(it.message) })
                }
            })
        }
    }

    class Builder(source: String, ownerId: Int, id: Int) : Navigator(GoodFragment::class.java) {
        init {
            args.putString("source", source)
            args.putInt("owner_id", ownerId)
            args.putInt("id", id)
        }
    }
}
