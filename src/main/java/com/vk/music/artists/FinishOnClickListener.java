/*
 * Click listener that calls finish on the fragment given at construction whenever the view it is
 * set on is clicked, ignoring which view that was.
 */
package com.vk.music.artists;

import android.view.View;
import android.view.View.OnClickListener;

import com.vk.core.fragments.FragmentImpl;

final class FinishOnClickListener implements OnClickListener {
    final MusicArtistHeaderContainer owner;
    final FragmentImpl fragment;

    FinishOnClickListener(MusicArtistHeaderContainer owner, FragmentImpl fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.finish();
    }
}
