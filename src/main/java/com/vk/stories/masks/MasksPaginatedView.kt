/*
 * Wraps the paginated masks list, supplies its own compact error and loading views, and tells the
 * owning MasksView after every state change. Each show method and clear call the parent first and
 * then onListStateChanged, so MasksView reacts to a state that is already applied. Errors appear
 * only in the main error view, never in the list footer.
 */
package com.vk.stories.masks

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.util.Screen
import com.vk.lists.AbstractErrorView
import com.vk.lists.RecyclerPaginatedView
import com.dalsaza.lite.R

class MasksPaginatedView internal constructor(private val masksView: MasksView, context: Context)
    : RecyclerPaginatedView(context)
{

    init {
        // Do not show error view in the footer
        setFooterErrorViewProvider(null)
    }

    override fun createErrorView(context: Context,
                                 attrs: AttributeSet?): AbstractErrorView {
        val view = MasksErrorView(context, attrs)

        // Full width and 56 dp high, pinned to the top with 12 dp margins on every side.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(56))

        val padding = Screen.dp(12.0f)
        params.gravity = Gravity.TOP
        params.setMargins(padding, padding, padding, padding)

        view.setLayoutParams(params)

        return view
    }

    override fun showList() {
        super.showList()
        masksView.onListStateChanged()
    }

    override fun showEmpty() {
        super.showEmpty()
        masksView.onListStateChanged()
    }

    override fun createLoadingView(context: Context, attrs: AttributeSet?): View {
        // Inflating with a null parent drops the layout root's params, so explicit 56 by 56 dp
        // params, centered at the top, are set below.
        val progress = LayoutInflater.from(context).inflate(R.layout.masks_progress_view, null)

        val requestedWidth = Screen.dp(56)
        val requestedHeight = Screen.dp(56)

        val params = FrameLayout.LayoutParams(requestedWidth, requestedHeight)
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        progress.setLayoutParams(params)

        return progress
    }

    override fun showError() {
        super.showError()
        masksView.onListStateChanged()
    }

    override fun showLoading() {
        super.showLoading()
        masksView.onListStateChanged()
    }

    override fun showRefreshing() {
        super.showRefreshing()
        masksView.onListStateChanged()
    }

    override fun clear() {
        super.clear()
        masksView.onListStateChanged()
    }
}
