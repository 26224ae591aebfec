/*
 * Shows a title above a list of the communities the user manages, fetched in one request for up to
 * 100 groups from offset 0. Rows are spaced by the adapter's top and bottom offsets for each
 * position. On success the groups are added to the adapter; on error the adapter is only asked to
 * redraw. When the settings screen returns RESULT_OK with request code 3, that data becomes this
 * activity's result and the activity closes. Tapping the title closes it without setting a result.
 */
package com.vk.profile.ui.community

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.groups.GroupsGetExtended
import com.vk.extensions.setOnClick
import io.reactivex.disposables.Disposable

/**
 * Picks one of the communities the user manages (groups.get, filter "admin") to set its
 * notifications; the settings' result closes the picker with it.
 */
class CommunityPickerFragment : Fragment() {
    val adapter = GroupsAdapter(this)
    private var loading: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val list = RecyclerView(ctx)
        list.layoutManager = LinearLayoutManager(ctx)
        list.adapter = adapter
        list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                // A position of -1 (NO_POSITION, e.g. a view being removed) gets no offsets,
                // because the adapter cannot be asked about it.
                if (position >= 0) outRect.set(0, adapter.getTopOffset(position), 0, adapter.getBottomOffset(position))
            }
        })
        val title = TextView(ctx)
        title.setText(R.string.community_picker_title)
        title.setOnClick(CommunityPickerCloseListener(this))
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is kept so that onDestroyView can dispose of it, and then no reply
        // reaches the adapter after the view is gone.
        loading = GroupsGetExtended(0, 100, "admin", "photo_100").toUiObservable()
                .subscribe({ adapter.addItems(it) }, { adapter.notifyDataSetChanged() })
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a cancelled result, is ignored and the picker stays open.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    fun finish() {
        // Does nothing once the fragment is detached, because activity is then null.
        activity?.finish()
    }
}
