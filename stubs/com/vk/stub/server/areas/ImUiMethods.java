// Stand-in API server: the messages.* methods the messaging screens read (dialogs list, history).
// Table "conversations": one row per dialog, {"peer": {"id", "type"}, "chat_settings"? (a chat's "title",
// "members", "members_count"), "unread_count",
// "message_request_data"?}; table "messages": {"id", "peer_id", "from_id", "date", "text", "out",
// "attachments"?, "reply_message"?, "fwd_messages"?}; senders from table "users".
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ImUiMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("messages.getConversations", p -> {
            List<JSONObject> rows = new ArrayList<>();
            Set<Integer> users = new LinkedHashSet<>();
            for (JSONObject c : st.table("conversations")) {
                int peer = c.optJSONObject("peer").optInt("id");
                JSONObject last = latest(st, peer);
                Store.set(c, "last_message_id", last == null ? 0 : last.optInt("id"));
                JSONObject conv = c;
                rows.add(Store.obj("conversation", conv, "last_message", last == null ? JSONObject.NULL : last));
                if (peer > 0 && peer < 2000000000) users.add(peer);
                if (last != null) users.add(last.optInt("from_id"));
            }
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.optJSONObject("conversation").optInt("last_message_id")).reversed());
            return withUsers(st, Store.page(rows, p, 20), users, p);
        });
        s.method("messages.getHistory", p -> {
            int peer = p.integer("peer_id");
            List<JSONObject> rows = st.select("messages", r -> r.optInt("peer_id") == peer);
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("id")).reversed());
            Set<Integer> users = new LinkedHashSet<>();
            for (JSONObject r : rows) users.add(r.optInt("from_id"));
            return withUsers(st, Store.page(rows, p, 20), users, p);
        });
        s.method("messages.removeChatUser", p -> removeChatUser(st, p));
    }

    /** Takes the user out of the chat's "members"; an unknown chat or a non-member is an error. */
    private static Object removeChatUser(Store st, Params p) throws ApiError {
        int peer = 2000000000 + p.integer("chat_id");
        int user = p.integer("user_id");
        JSONObject chat = st.first("conversations", c -> c.optJSONObject("peer").optInt("id") == peer);
        JSONArray members = chat == null ? null : chat.optJSONObject("chat_settings").optJSONArray("members");
        JSONArray left = new JSONArray();
        boolean found = false;
        for (int i = 0; members != null && i < members.length(); i++) {
            if (members.optInt(i) == user) found = true; else left.put(members.optInt(i));
        }
        if (!found) throw new ApiError(ApiError.NOT_FOUND, "Not a member: " + user);
        synchronized (st) {
            Store.set(chat.optJSONObject("chat_settings"), "members", left);
            Store.set(chat.optJSONObject("chat_settings"), "members_count", left.length());
        }
        return 1;
    }

    private static JSONObject latest(Store st, int peer) {
        JSONObject best = null;
        for (JSONObject r : st.select("messages", m -> m.optInt("peer_id") == peer)) {
            if (best == null || r.optInt("id") > best.optInt("id")) best = r;
        }
        return best;
    }

    /** With extended=1: "profiles", the rows of table "users" for the ids. */
    private static JSONObject withUsers(Store st, JSONObject page, Set<Integer> ids, Params p) {
        if (!p.flag("extended")) return page;
        JSONArray profiles = new JSONArray();
        for (int id : ids) {
            JSONObject u = st.first("users", r -> r.optInt("id") == id);
            if (u != null) profiles.put(u);
        }
        Store.set(page, "profiles", profiles);
        return page;
    }
}
