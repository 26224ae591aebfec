// Stand-in API server: the messages.* methods the messaging screens read (dialogs list, history).
// Tables (shared with MessagesMethods): "messages" ({"id", "peer_id", "from_id",
// "date", "text", "attachments"?, "reply_message"?, "fwd_messages"?}), "chats" ({"id", "title",
// "members"}), "users", "account" (the signed-in user); own table "message_requests" ({"peer_id",
// "status"}: dialogs whose first message came from someone new).
package com.vk.stub.server.areas;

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
    private static final int CHAT_BASE = 2000000000;

    @Override
    public void register(StubServer s) {
        Store st = s.store;
        registerRequests(s, st);
        // The filter parameter (unread, important and so on) is ignored, so every dialog is
        // listed; VK's messages.getConversations narrows the list by it.
        s.method("messages.getConversations", p -> {
            Set<Integer> peers = new LinkedHashSet<>();
            for (JSONObject m : st.select("messages", r -> true)) peers.add(m.optInt("peer_id"));
            for (JSONObject c : st.select("chats", r -> true)) peers.add(c.optInt("id"));
            List<JSONObject> rows = new ArrayList<>();
            Set<Integer> users = new LinkedHashSet<>();
            for (int peer : peers) {
                JSONObject last = latest(st, peer);
                rows.add(Store.obj("conversation", conversation(st, peer, last), "last_message", last == null ? JSONObject.NULL : out(st, last)));
                if (peer > 0 && peer < CHAT_BASE) users.add(peer);
                if (last != null) users.add(last.optInt("from_id"));
            }
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.optJSONObject("conversation").optInt("last_message_id")).reversed());
            return withUsers(st, Store.page(rows, p, 20), users, p);
        });
        s.method("messages.getHistory", p -> {
            int peer = p.integer("peer_id");
            int start = p.integer("start_message_id", 0);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : st.select("messages", r -> r.optInt("peer_id") == peer && (start <= 0 || r.optInt("id") <= start))) rows.add(out(st, r));
            // Messages always come newest first, because the rev parameter is ignored; in VK's
            // messages.getHistory, rev=1 gives the oldest first.
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("id")).reversed());
            Set<Integer> users = new LinkedHashSet<>();
            for (JSONObject r : rows) users.add(r.optInt("from_id"));
            return withUsers(st, Store.page(rows, p, 20), users, p);
        });
    }

    /** Accepts the pending message request of peer_id. */
    private static void registerRequests(StubServer s, Store st) {
        s.method("messages.acceptMessageRequest", p -> {
            int peer = p.integer("peer_id");
            JSONObject req = st.first("message_requests", r -> r.optInt("peer_id") == peer);
            if (req == null) throw new com.vk.stub.server.ApiError(com.vk.stub.server.ApiError.PARAM, "One of the parameters specified was missing or invalid: peer_id");
            Store.set(req, "status", "accepted");
            return 1;
        });
    }

    private static int me(Store st) {
        JSONObject a = st.first("account", r -> true);
        return a == null ? 1 : a.optInt("id");
    }

    /** The row with "out" set for the signed-in user. */
    private static JSONObject out(Store st, JSONObject m) {
        Store.set(m, "out", m.optInt("from_id") == me(st) ? 1 : 0);
        return m;
    }

    private static JSONObject conversation(Store st, int peer, JSONObject last) {
        // A negative peer id gets type "user" in this stub, while VK marks community peers, whose
        // ids are negative, as "group".
        JSONObject c = Store.obj("peer", Store.obj("id", peer, "type", peer > CHAT_BASE ? "chat" : "user"),
                "last_message_id", last == null ? 0 : last.optInt("id"),
                "unread_count", st.select("messages", r -> r.optInt("peer_id") == peer && r.optInt("from_id") != me(st) && r.optInt("id") > read(st, peer, "in_read")).size(),
                "in_read", read(st, peer, "in_read"), "out_read", read(st, peer, "out_read"));
        JSONObject chat = st.first("chats", r -> r.optInt("id") == peer);
        if (chat != null) {
            JSONArray members = chat.optJSONArray("members");
            Store.set(c, "chat_settings", Store.obj("title", chat.optString("title"), "members_count", members == null ? 0 : members.length()));
            if (chat.has("photo")) Store.set(c.optJSONObject("chat_settings"), "photo", chat.optJSONObject("photo"));
            JSONObject pinned = st.first("messages", r -> r.optInt("id") == chat.optInt("pinned_message_id", -1));
            if (pinned != null) Store.set(c, "pinned_message", pinned);
        }
        JSONObject req = st.first("message_requests", r -> r.optInt("peer_id") == peer);
        if (req != null) Store.set(c, "message_request_data", Store.obj("status", req.optString("status"), "inviter_id", peer));
        return c;
    }

    /**
     * The peer's read mark (table "reads"): "in_read", the last incoming message the account read (kept by
     * messages.markAsRead), or "out_read", the last own message the other side read.
     */
    private static int read(Store st, int peer, String mark) {
        JSONObject r = st.first("reads", x -> x.optInt("id") == peer);
        return r == null ? 0 : r.optInt(mark);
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
