package com.vk.music.artists

import android.view.View
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl

/**
 * The header of an artist page; its back button closes the page.
 */
class MusicArtistHeaderContainer(val view: View, fragment: FragmentImpl) {
    init {
        view.findViewById<View>(R.id.music_artist_back).setOnClickListener(FinishOnClickListener(this, fragment))
    }
}
