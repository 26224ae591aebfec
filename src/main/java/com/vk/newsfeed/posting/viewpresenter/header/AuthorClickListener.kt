/*
 * Forwards clicks to the listener, passing the holder's item as it is at click time.
 */
package com.vk.newsfeed.posting.viewpresenter.header

import android.view.View

internal class AuthorClickListener(private val owner : PostingAuthorsAdapter.AuthorHolder,
						  private val listener: OnAuthorSelectListener) :
		View.OnClickListener {

	override fun onClick(v: View?) {
		// If the holder has no item, nothing is sent.
		owner.item?.let {
			listener.onAuthorSelected(it)
		}
	}
}
