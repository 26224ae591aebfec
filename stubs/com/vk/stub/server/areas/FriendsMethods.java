// Stand-in API server: friends.* methods. Table "friend_requests": incoming requests {"user_id", "message"};
// "friends": {"user_id"}; users come from table "users". Accepting moves a request to the friends,
// hiding drops it; suggestions are users who are neither friends nor requesters.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FriendsMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        // Requests come back as user objects with names and photo even without extended=1, unlike
        // VK's friends.getRequests, which then gives only ids.
        s.method("friends.getRequests", p -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : st.table("friend_requests")) rows.add(user(st, r.optInt("user_id"), r.optString("message", null)));
            return Store.page(rows, p, 20);
        });
        s.method("friends.getSuggestions", p -> {
            int me = PollsMethods.me(st);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : st.table("users")) {
                int id = u.optInt("id");
                if (id != me && !isFriend(st, id) && st.first("friend_requests", r -> r.optInt("user_id") == id) == null) rows.add(user(st, id, null));
            }
            return Store.page(rows, p, 20);
        });
        s.method("friends.add", p -> {
            int id = p.integer("user_id");
            if (st.first("users", r -> r.optInt("id") == id) == null) throw new ApiError(ApiError.NOT_FOUND, "User not found");
            synchronized (st) {
                boolean request = st.remove("friend_requests", r -> r.optInt("user_id") == id) > 0;
                if (!isFriend(st, id)) st.table(request ? "friends" : "friend_outgoing").add(Store.obj("user_id", id));
                return request ? 2 : 1;
            }
        });
        // Returns 1 or 0, unlike VK's friends.delete, which returns an object with success and
        // flags for the friend and requests deleted.
        s.method("friends.delete", p -> {
            int id = p.integer("user_id");
            int n = st.remove("friend_requests", r -> r.optInt("user_id") == id) + st.remove("friends", r -> r.optInt("user_id") == id);
            return n > 0 ? 1 : 0;
        });
    }

    private static boolean isFriend(Store st, int id) {
        return st.first("friends", r -> r.optInt("user_id") == id) != null;
    }

    /** The user's row with its message and the count of mutual friends (friends of both). */
    private static JSONObject user(Store st, int id, String message) {
        JSONObject u = st.first("users", r -> r.optInt("id") == id);
        JSONObject out = Store.obj("id", id, "first_name", u == null ? "" : u.optString("first_name"),
                "last_name", u == null ? "" : u.optString("last_name"), "photo_100", u == null ? "" : u.optString("photo_100"),
                "mutual_count", st.select("friend_links", r -> r.optInt("user_id") == id && isFriend(st, r.optInt("friend_id"))).size());
        if (message != null) Store.set(out, "message", message);
        return out;
    }
}
