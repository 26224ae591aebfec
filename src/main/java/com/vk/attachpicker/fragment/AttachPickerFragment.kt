package com.vk.attachpicker.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.dalsaza.lite.R
import com.vk.attachpicker.PickerActivity
import com.vk.attachpicker.adapter.ButtonsHeaderFactory
import com.vk.attachpicker.adapter.ButtonsHeaderSetListener
import com.vk.attachpicker.base.BaseAttachPickerFragment
import com.vk.cameraui.CameraFragment
import com.vk.photogallery.GalleryState
import com.vk.photogallery.PhotoGalleryView
import com.vk.photogallery.SelectOptions

/**
 * The attach picker: a row of tabs (photos, videos, music, documents) over the selected tab's
 * page. Every page returns its own selection as the activity's result under
 * [BaseAttachPickerFragment.RESULT_KEY]; the fragment's arguments go on to each page. It opens on
 * the tab that its arguments name under [KEY_TAB] (the photos tab when none is named).
 */
class AttachPickerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        val tabs = LinearLayout(inflater.context)
        TABS.forEachIndexed { i, tab ->
            tabs.addView(Button(inflater.context).apply { setText(tab.first); setOnClickListener { select(i) } },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        // The close button, unless the opener asked for none ([BaseAttachPickerFragmentBuilder.withoutCloseButton]).
        if (arguments?.getBoolean("closeBtn", true) != false) {
            tabs.addView(Button(inflater.context).apply { setText(R.string.picker_close); setOnClickListener { activity?.finish() } })
        }
        root.addView(tabs)
        root.addView(FrameLayout(inflater.context).apply { id = R.id.attach_picker_pages },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) select(arguments?.getInt(KEY_TAB) ?: 0)
    }

    /** Shows tab [index] in place of the one shown. */
    fun select(index: Int) {
        val page = TABS[index].second.newInstance()
        page.arguments = Bundle(arguments ?: Bundle())
        childFragmentManager.beginTransaction().replace(R.id.attach_picker_pages, page).commitNow()
    }

    /**
     * The photos tab: the device's gallery under the "manage / camera" header. Manage opens the
     * picked photos in the viewer (to edit them), camera the app's camera; "done" returns the
     * picked files.
     */
    class GalleryPage : Fragment(), ButtonsHeaderSetListener, PhotoGalleryView.Callback {
        private var gallery: PhotoGalleryView? = null
        private var done: Button? = null
        override val options by lazy { SelectOptions(true, BaseAttachPickerFragment.pickLimit(arguments)) }
        override val layoutParams: WindowManager.LayoutParams? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val root = LinearLayout(inflater.context)
            root.orientation = LinearLayout.VERTICAL
            val header = ButtonsHeaderFactory().create(inflater.context, this)
            header.setVisibilities(true, false)
            root.addView(header.itemView)
            val gallery = inflater.inflate(R.layout.attach_gallery, root, false) as PhotoGalleryView
            gallery.setCallback(this)
            root.addView(gallery, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            val done = Button(inflater.context)
            done.setOnClickListener { deliver() }
            root.addView(done)
            this.gallery = gallery
            this.done = done
            onSelectionChanged(0)
            return root
        }

        override fun onManageClick() {
            val picked = gallery?.selection.orEmpty()
            if (picked.isNotEmpty()) startActivity(PickerActivity.viewer(requireContext(), picked))
        }

        override fun onCameraClick(view: View) = CameraFragment.builder().open(requireContext())

        override fun onStateChanged(state: GalleryState) {}

        override fun onReset() {}

        override fun onSelectionChanged(count: Int) {
            done?.text = getString(R.string.attach_done, count)
            done?.isEnabled = count > 0
        }

        override fun formatTitle(currentIndex: Int, count: Int) = getString(R.string.attach_gallery_title, currentIndex + 1, count)

        override fun createPlaceholder(parent: ViewGroup?): View? = null

        private fun deliver() {
            val activity = activity ?: return
            val uris = ArrayList(gallery?.selection.orEmpty().map { it.uri })
            activity.setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(BaseAttachPickerFragment.RESULT_KEY, uris))
            activity.finish()
        }
    }

    companion object {
        /** The args key of the tab shown first: an index of [TABS]. */
        const val KEY_TAB = "tab"
        const val TAB_VIDEOS = 1
        const val TAB_DOCUMENTS = 3
        val TABS = listOf<Pair<Int, Class<out Fragment>>>(
                R.string.attach_tab_photos to GalleryPage::class.java,
                R.string.attach_tab_videos to AttachVideoFragment::class.java,
                R.string.attach_tab_music to AttachMusicFragment::class.java,
                R.string.attach_tab_documents to AttachDocumentsFragment::class.java)
    }
}
