/*
 * Holds one leaderboard entry: a user, their score, whether that score is points rather than a
 * level, and a rank. Entries come from JSON, where the user is looked up by id in a supplied
 * SparseArray, from a Parcel written by writeToParcel, or from explicit values. Only the Parcel
 * constructor sets rank, so after the other two it stays 0 until a caller assigns it.
 */
package com.vk.dto.games;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dalsaza.lite.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLeaderboard implements Parcelable {
    public static final Creator<GameLeaderboard> CREATOR = new GameLeaderboardCreator();
    public static String LEVEL_KEY = "level";
    public static String POINTS_KEY = "points";
    public static String USER_ID_KEY = "user_id";
    public boolean hasPoints;

    public int rank;
    public final int score;
    public final UserProfile user;
    public final int userId;

    public int describeContents() {
        return 0;
    }

    public GameLeaderboard(UserProfile user2, int score2, boolean hasPoints2) {
        this.user = user2;
        // user2 must be non-null, because its uid is read.
        this.userId = user2.uid;
        this.score = score2;
        this.hasPoints = hasPoints2;
    }

    public GameLeaderboard(JSONObject json, SparseArray<UserProfile> users) throws JSONException {
        this.userId = json.getInt(USER_ID_KEY);
        String points = json.optString(POINTS_KEY);
        String level = json.optString(LEVEL_KEY);
        // An id missing from users maps to UserProfile.EMPTY, not null.
        UserProfile user2 = (UserProfile) users.get(this.userId, UserProfile.EMPTY);
        this.user = user2;
        this.hasPoints = false;
        // Points take priority over level. {points:"120", level:"5"} gives score 120 with
        // hasPoints true, {level:"5"} gives 5 with hasPoints false, and neither key gives 0, since
        // optString returns an empty string for a missing key.
        if (!TextUtils.isEmpty(points)) {
            this.score = parseScore(points);
            this.hasPoints = true;
        } else if (!TextUtils.isEmpty(level)) {
            this.score = parseScore(level);
        } else {
            this.score = 0;
        }
    }

    /**
     * Text that is not a number, such as "12a", gives 0 instead of throwing.
     */
    public int parseScore(String score2) {
        try {
            return Integer.parseInt(score2);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The write order userId, score, hasPoints, user, rank must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeInt(this.score);
        dest.writeInt(this.hasPoints ? 1 : 0);
        dest.writeParcelable(this.user, 0);
        dest.writeInt(this.rank);
    }

    public GameLeaderboard(Parcel in) {
        boolean z = true;
        this.userId = in.readInt();
        this.score = in.readInt();
        // Only exactly 1 decodes as true; any other int gives false.
        if (in.readInt() != 1) {
            z = false;
        }
        this.hasPoints = z;
        this.user = (UserProfile) in.readParcelable(UserProfile.class.getClassLoader());
        this.rank = in.readInt();
    }

    /**
     * The CREATOR of {@link GameLeaderboard}.
     */
    static final class GameLeaderboardCreator implements Parcelable.Creator<GameLeaderboard> {
        @Override
        public GameLeaderboard createFromParcel(Parcel in) {
            return new GameLeaderboard(in);
        }

        @Override
        public GameLeaderboard[] newArray(int size) {
            return new GameLeaderboard[size];
        }
    }
}
