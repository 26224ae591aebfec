/*
 * Asks for one page of a group's members, asking the API for photo_100 and domain in addition to
 * the names. parse fills a bare UserProfile by hand from each item, not through UserProfile's JSON
 * constructor.
 */
package com.dalsaza.lite.api.groups;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.data.JsonParser;
import com.dalsaza.lite.data.VKList;
import com.vk.api.base.ApiRequest;

import org.json.JSONObject;

/**
 * groups.getMembers: a page of a community's members, with their names and photos; filter
 * "managers" keeps those with a role.
 */
public class GroupsGetMembers extends ApiRequest<VKList<UserProfile>> {

    public GroupsGetMembers(int gid, int offset, int count, String filter) {
        super("groups.getMembers");
        param("group_id", gid);
        param("offset", offset);
        param("count", count);
        param("fields", "photo_100,domain");
        // A null filter leaves the parameter out, so the API uses its default filter.
        if (filter != null) {
            param("filter", filter);
        }
    }

    @Override
    public VKList<UserProfile> parse(JSONObject json) {
        return new VKList<>(json.optJSONObject("response"), new JsonParser<UserProfile>() {
          public UserProfile parse(JSONObject item) {
            UserProfile user = new UserProfile();
            // uid stays positive here, since each item is a user.
            user.uid = item.optInt("id");
            user.firstName = item.optString("first_name");
            user.lastName = item.optString("last_name");
            // Joined without trimming, so a missing last name leaves a trailing space, unlike the
            // trimmed name in UserProfile's JSON constructor.
            user.fullName = user.firstName + " " + user.lastName;
            // optString turns a missing photo or domain into "" rather than null.
            user.photo = item.optString("photo_100");
            user.domain = item.optString("domain");
            return user;
          }
        });
    }
}
