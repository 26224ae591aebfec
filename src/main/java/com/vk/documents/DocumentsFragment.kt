package com.vk.documents

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.api.docs.DocsGetRequest
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.RxUtil
import com.vk.navigation.NavigatorKeys

/**
 * The documents screen: loads the first page of the owner's documents of a type (all types when
 * none is given) and hands it to the typed list as its preloaded page.
 */
class DocumentsFragment : FragmentImpl() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).also { it.id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) return
        val owner = arguments?.getInt(NavigatorKeys.OWNER_ID) ?: 0
        val type = arguments?.getInt(NavigatorKeys.TYPE_ID, -1) ?: -1
        DocsGetRequest(owner, 0, PAGE, type).toUiObservable().subscribe({ first ->
            if (!isAdded) return@subscribe
            val list = TypedDocumentsListFragment()
            list.arguments = Bundle().apply {
                putInt(NavigatorKeys.OWNER_ID, owner)
                putInt(NavigatorKeys.TYPE_ID, type)
                putParcelable("preloaded", first)
            }
            childFragmentManager.beginTransaction().replace(view.id, list).commitNow()
        }, RxUtil.logError())
    }

    companion object {
        const val PAGE = 50
    }
}
