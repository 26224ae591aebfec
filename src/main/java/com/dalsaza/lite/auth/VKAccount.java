package com.dalsaza.lite.auth;

import android.content.SharedPreferences;

import com.vk.dto.common.VerifyInfo;

/**
 * The signed-in account as kept in preferences: id, name, photo, badges, country and flags.
 */
public class VKAccount {

    private final SharedPreferences prefs;

    VKAccount(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public int getUid() {
        return prefs.getInt("uid", 0);
    }

    public String getName() {
        return prefs.getString("name", "");
    }

    public String getPhoto() {
        return prefs.getString("photo", "");
    }

    public VerifyInfo getVerifyInfo() {
        return new VerifyInfo(prefs.getBoolean("verified", false), prefs.getBoolean("trending", false));
    }

    public boolean isDeactivated() {
        return prefs.getBoolean("deactivated", false);
    }

    /**
     * The country from the profile; 0 when unknown.
     */
    public int getCountryId() {
        return prefs.getInt("country_id", 0);
    }

    /**
     * Remembers that a call message went out from this account.
     */
    public void setVoipMessageSent(boolean sent) {
        prefs.edit().putBoolean("voip_message_sent", sent).apply();
    }
}
