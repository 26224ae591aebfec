package com.vk.dto.games;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CREATOR of {@link GameLeaderboard}.
 */
final class GameLeaderboard$1 implements Parcelable.Creator<GameLeaderboard> {
    @Override
    public GameLeaderboard createFromParcel(Parcel in) {
        return new GameLeaderboard(in);
    }

    @Override
    public GameLeaderboard[] newArray(int size) {
        return new GameLeaderboard[size];
    }
}
