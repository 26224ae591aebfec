/*
 * The constructor sets the group, offset and count, and near and ids each add their own parameters
 * and return this, so they can be chained before the request runs. parse turns the "response"
 * object into a VKList of Address.
 */
package com.dalsaza.lite.api.groups;

import com.dalsaza.lite.data.JsonParser;
import com.dalsaza.lite.data.VKList;
import com.vk.api.base.ApiRequest;
import com.vk.dto.profile.Address;

import org.json.JSONObject;

/**
 * groups.getAddresses: a page of a community's addresses; with a location, nearest first; with
 * address ids, just those.
 */
public class GroupsGetAddresses extends ApiRequest<VKList<Address>> {

    public GroupsGetAddresses(int gid, int offset, int count) {
        super("groups.getAddresses");
        param("group_id", gid);
        param("offset", offset);
        param("count", count);
    }

    public GroupsGetAddresses near(double latitude, double longitude) {
        // String.valueOf sends the doubles in full decimal form.
        param("latitude", String.valueOf(latitude));
        param("longitude", String.valueOf(longitude));
        return this;
    }

    public GroupsGetAddresses ids(int... ids) {
        StringBuilder s = new StringBuilder();
        // Comma-joins the ids: ids(3, 7) gives "3,7", and ids() with no arguments sends "".
        for (int id : ids) s.append(s.length() == 0 ? "" : ",").append(id);
        param("address_ids", s.toString());
        return this;
    }

    @Override
    public VKList<Address> parse(JSONObject json) {
        return new VKList<>(json.optJSONObject("response"), new JsonParser<Address>() {
            public Address parse(JSONObject item) {
                return new Address(item);
            }
        });
    }
}
