/*
 * Centered placeholder that shows either a loading indicator or an error message with a retry
 * button. The private state records which mode was entered last. The setVisibility override reads
 * that state, so showing the whole view reveals only the children of that mode while the others
 * stay gone.
 */
package com.vk.catalog.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.vk.catalog.core.R
import com.vk.core.extensions.fadeIn

class CatalogLoadingAndErrorView @JvmOverloads constructor(context: Context, attro : AttributeSet? = null, defStyleAttr : Int = 0) : RelativeLayout(context, attro, defStyleAttr) {

    private val loadingView: View
    private val retryView: View
    private val errorTextView: TextView
    /**
     * Starts as NONE, and in that state setVisibility hides all three children.
     */
    private var state: State = State.NONE
    private enum class State {
        NONE, LOADING, ERROR
    }

    init {
        gravity = Gravity.CENTER_VERTICAL

        // Inflating with attachToRoot true adds the layout's children to this view, and the
        // findViewById calls that follow depend on that.
        LayoutInflater.from(context).inflate(R.layout.catalog_loading_and_error_view, this, true)
        loadingView = findViewById(R.id.loading)
        retryView = findViewById(R.id.retry)
        errorTextView = findViewById(R.id.error_text)
    }

    fun showLoading() {
        state = State.LOADING
        retryView.visibility = View.GONE
        errorTextView.visibility = View.GONE

        loadingView.fadeIn()
    }

    fun setErrorMode(error: String?) {
        state = State.ERROR
        loadingView.visibility = View.GONE
        errorTextView.text = error

        retryView.fadeIn()
        errorTextView.fadeIn()
    }

    fun setOnRetryClickListener(listener: View.OnClickListener?) {
        retryView.setOnClickListener(listener)
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Example: after setErrorMode, setVisibility(VISIBLE) shows the retry button and error
        // text but keeps the loader gone.
        loadingView.visibility = if (state == State.LOADING) visibility else View.GONE
        retryView.visibility = if (state == State.ERROR) visibility else View.GONE
        errorTextView.visibility = if (state == State.ERROR) visibility else View.GONE
    }
}
