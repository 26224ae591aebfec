/*
 * Paginated list whose loading view is an empty Space that each constructor sets to GONE right
 * after the base constructor runs, so no loading indicator is shown.
 */
package com.vk.stories.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Space

import com.vk.lists.RecyclerPaginatedView

class ShareStoryPaginatedView : RecyclerPaginatedView {
    /**
     * Supplies the loading view; a Space draws nothing and only holds layout room.
     */
    override fun createLoadingView(context: Context, attrs: AttributeSet?): View {
        return Space(context)
    }

    constructor(context: Context?) : super(context) {
        loadingView.visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        loadingView.visibility = View.GONE
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        loadingView.visibility = View.GONE
    }

}
