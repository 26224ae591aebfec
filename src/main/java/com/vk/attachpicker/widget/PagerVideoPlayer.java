/*
 * A viewer page holding a VideoView for one URI. A click anywhere on the frame goes through
 * PlayPauseClickListener to onViewClicked, which pauses a playing video and starts it otherwise.
 * No code here starts playback before the first tap.
 */
package com.vk.attachpicker.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * A video page of the viewer: a tap plays or pauses the video.
 */
public class PagerVideoPlayer extends FrameLayout {

    private final VideoView videoView;

    public PagerVideoPlayer(Context context, Uri uri) {
        super(context);
        videoView = new VideoView(context);
        videoView.setVideoURI(uri);
        addView(videoView);
        setOnClickListener(new PlayPauseClickListener(this));
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Reads the VideoView's current state on each tap, so successive taps alternate between play
     * and pause.
     */
    static void onViewClicked(PagerVideoPlayer player) {
        if (player.videoView.isPlaying()) {
            player.videoView.pause();
        } else {
            player.videoView.start();
        }
    }

    static class PlayPauseClickListener implements View.OnClickListener {
        final PagerVideoPlayer player;

        PlayPauseClickListener(PagerVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void onClick(View view) {
            // Hands the click to the player.
            PagerVideoPlayer.onViewClicked(player);
        }
    }
}
