package com.vk.attachpicker.widget;

import android.view.View;

class PagerVideoPlayer$1 implements View.OnClickListener {
    final PagerVideoPlayer player;

    PagerVideoPlayer$1(PagerVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        // Hands the click to the player.
        PagerVideoPlayer.onViewClicked(player);
    }
}
