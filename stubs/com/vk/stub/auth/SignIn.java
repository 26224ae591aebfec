// Stand-in for the sign-in service (an outside account service, not rebuilt here): the API host
// names the current account (users.get with no ids), and its id, name and photo go into the app's
// "account" preferences, which VKAccountManager reads.
package com.vk.stub.auth;

import android.content.Context;

import com.vk.api.base.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignIn {
    private SignIn() {
    }

    /** Signs in on the calling thread (it waits on the network: never the main one); returns the account's id. */
    public static int signIn(Context context) throws JSONException {
        JSONObject user = new ApiRequest<JSONObject>("users.get").param("fields", "photo_100").execSync()
                .getJSONArray("response").getJSONObject(0);
        int uid = user.getInt("id");
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putInt("uid", uid)
                .putString("name", user.optString("first_name") + " " + user.optString("last_name"))
                .putString("photo", user.optString("photo_100"))
                .commit();
        return uid;
    }
}
