// Stand-in API server: the messaging methods, the account methods the messaging engine calls, and the
// messaging long-poll server, whose events are what the earlier calls changed.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One account (table "account") talks with the seeded users and chats (ids above 2000000000).
 * Every change (a message sent, read, a conversation deleted) is also kept as a long-poll event
 * (table "lp_events", its id is the event's ts), which GET {server}/im_lp?key=&ts=&wait= hands out.
 */
public class MessagesMethods implements Area {
    private static final int CHAT_BASE = 2000000000;
    private static final String LP_KEY = "lp-key";
    private final Object lpLock = new Object();

    @Override
    public void register(StubServer s) {
        Store st = s.store;

        s.method("users.get", p -> {
            List<Integer> ids = p.has("user_ids") ? p.ints("user_ids") : java.util.Collections.singletonList(me(st));
            JSONArray out = new JSONArray();
            for (int id : ids) {
                JSONObject u = st.first("users", r -> r.optInt("id") == id);
                if (u != null) out.put(u);
            }
            return out;
        });
        s.method("account.getInfo", p -> st.first("account_info", r -> true));
        s.method("account.getProfileInfo", p -> {
            JSONObject u = user(st, me(st));
            return Store.obj("first_name", u.optString("first_name"), "last_name", u.optString("last_name"),
                    "screen_name", u.optString("domain"), "sex", u.optInt("sex"));
        });
        s.method("account.getCounters", p -> {
            JSONObject c = st.first("account_counters", r -> true);
            int unreadPeers = 0;
            for (int peer : peers(st)) if (unread(st, peer) > 0) unreadPeers++;
            Store.set(c, "messages", unreadPeers);
            return c;
        });

        // VKScript stand-in: runs each "key: API.method({args})" of the returned object.
        s.method("execute", p -> {
            // Unlike VKScript on the VK API, which runs whole programs, only entries shaped as
            // name: API.method({args}) are picked out by this pattern. The arguments are split at
            // commas that come before a new key, and quotes around a value are stripped. Any other
            // statement, variable, loop or nested brace is ignored.
            Matcher m = Pattern.compile("(\\w+)\\s*:\\s*API\\.([\\w.]+)\\(\\{([^}]*)\\}\\)").matcher(p.str("code"));
            JSONObject out = new JSONObject();
            while (m.find()) {
                Map<String, String> args = new LinkedHashMap<>();
                for (String kv : m.group(3).split(",(?=\\s*\\w+\\s*:)")) {
                    int c = kv.indexOf(':');
                    if (c > 0) args.put(kv.substring(0, c).trim(), kv.substring(c + 1).trim().replaceAll("^\"|\"$", ""));
                }
                try {
                    JSONObject answer = new JSONObject(s.answer(m.group(2), args));
                    JSONObject err = answer.optJSONObject("error");
                    if (err != null) throw new ApiError(err.optInt("error_code"), err.optString("error_msg"));
                    out.put(m.group(1), answer.get("response"));
                } catch (ApiError e) {
                    throw e;
                } catch (Exception e) {
                    throw new ApiError(13, "Runtime error occurred during code invocation: " + e.getMessage());
                }
            }
            // A script with no such entry, for example a plain return 1;, gives error 12 here,
            // whereas the VK API would run it and return its value.
            if (out.length() == 0) throw new ApiError(12, "Unable to compile code");
            return out;
        });

        s.method("messages.send", p -> {
            int peer = p.integer("peer_id", p.integer("user_id", 0));
            if (!peerExists(st, peer)) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: peer_id");
            String text = p.str("message", "");
            String attachment = p.str("attachment", "");
            if (text.isEmpty() && attachment.isEmpty()) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: message is empty");
            int randomId = p.integer("random_id", 0);
            JSONObject same = randomId == 0 ? null : st.first("messages", r -> r.optInt("peer_id") == peer && r.optInt("random_id") == randomId);
            if (same != null) return same.optInt("id");
            JSONObject msg = st.add("messages", Store.obj("peer_id", peer, "from_id", me(st), "date", System.currentTimeMillis() / 1000,
                    "text", text, "random_id", randomId, "conversation_message_id", st.select("messages", r -> r.optInt("peer_id") == peer).size() + 1,
                    "attachment", attachment));
            // As the history reads them: the attachments as objects, the replied message nested.
            JSONArray objects = new JSONArray();
            for (String key : attachment.isEmpty() ? new String[0] : attachment.split(",")) objects.put(attachmentObject(st, key.trim()));
            Store.set(msg, "attachments", objects);
            int replyTo = p.integer("reply_to", 0);
            JSONObject replied = replyTo == 0 ? null : st.first("messages", r -> r.optInt("peer_id") == peer && r.optInt("id") == replyTo);
            if (replied != null) Store.set(msg, "reply_message", msg(st, replied));
            JSONObject extra = peer > CHAT_BASE ? Store.obj("from", String.valueOf(me(st))) : new JSONObject();
            JSONObject attaches = new JSONObject();
            String[] keys = attachment.isEmpty() ? new String[0] : attachment.split(",");
            for (int i = 0; i < keys.length; i++) Store.set(attaches, "attach" + (i + 1), keys[i]);
            event(st, new JSONArray().put(4).put(msg.optInt("id")).put(2 | 1).put(peer).put(msg.optLong("date")).put(text)
                    .put(extra).put(attaches).put(randomId).put(msg.optInt("conversation_message_id")).put(0));
            return msg.optInt("id");
        });
        s.method("messages.getById", p -> {
            p.str("message_ids");
            JSONArray items = new JSONArray();
            for (int id : p.ints("message_ids")) {
                JSONObject m = st.first("messages", r -> r.optInt("id") == id);
                if (m != null) items.put(msg(st, m));
            }
            return Store.obj("count", items.length(), "items", items);
        });
        s.method("messages.markAsRead", p -> {
            int peer = p.integer("peer_id");
            if (!peerExists(st, peer)) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: peer_id");
            int till = p.integer("start_message_id", lastId(st, peer));
            JSONObject read = reads(st, peer);
            if (till > read.optInt("in_read")) {
                Store.set(read, "in_read", till);
                event(st, new JSONArray().put(6).put(peer).put(till).put(unread(st, peer)));
            }
            return 1;
        });
        s.method("messages.deleteConversation", p -> {
            int peer = p.integer("peer_id");
            int last = lastId(st, peer);
            int n = st.remove("messages", r -> r.optInt("peer_id") == peer);
            if (n > 0) event(st, new JSONArray().put(13).put(peer).put(last));
            return 1;
        });
        s.method("messages.getConversationsById", p -> {
            JSONArray items = new JSONArray();
            for (int peer : p.ints("peer_ids")) if (peerExists(st, peer)) items.put(conversation(st, peer));
            return Store.obj("count", items.length(), "items", items);
        });
        s.method("messages.searchConversations", p -> {
            String q = p.str("q", "").trim().toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            Set<Integer> users = new LinkedHashSet<>();
            for (int peer : peers(st)) {
                if (title(st, peer).toLowerCase().contains(q)) {
                    found.add(conversation(st, peer));
                    if (peer < CHAT_BASE) users.add(peer);
                }
            }
            JSONObject page = Store.page(found, p, 20);
            if (p.flag("extended")) Store.set(page, "profiles", users(st, users));
            return page;
        });
        s.method("messages.search", p -> {
            String q = p.str("q").trim().toLowerCase();
            int peer = p.integer("peer_id", 0);
            long date = p.has("date") ? Long.parseLong(p.str("date")) : Long.MAX_VALUE;
            List<JSONObject> found = new ArrayList<>();
            Set<Integer> users = new LinkedHashSet<>();
            List<JSONObject> all = st.select("messages", r -> (peer == 0 || r.optInt("peer_id") == peer) && r.optLong("date") <= date
                    && r.optString("text").toLowerCase().contains(q));
            for (int i = all.size() - 1; i >= 0; i--) {
                found.add(msg(st, all.get(i)));
                users.add(all.get(i).optInt("from_id"));
            }
            JSONObject page = Store.page(found, p, 20);
            if (p.flag("extended")) Store.set(page, "profiles", users(st, users));
            return page;
        });
        s.method("messages.getInviteLink", p -> {
            int peer = p.integer("peer_id");
            JSONObject chat = st.first("chats", r -> r.optInt("id") == peer);
            if (chat == null) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: peer_id is not a chat");
            if (p.flag("reset") || !chat.has("link")) {
                // The link is a made-up local address built from a hash of the peer id and the
                // current nanosecond time, not a link in the VK API's own form. A first call or
                // reset makes a new one; otherwise the stored link is returned unchanged.
                Store.set(chat, "link", "https://chat.local/join/" + Integer.toHexString((peer + "/" + System.nanoTime()).hashCode()));
            }
            return Store.obj("link", chat.optString("link"));
        });
        s.method("photos.getChatUploadServer", p -> {
            int chatId = p.integer("chat_id");
            if (st.first("chats", r -> r.optInt("id") == CHAT_BASE + chatId) == null) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: chat_id");
            return Store.obj("upload_url", s.url() + "/upload/chat_photo?chat_id=" + chatId);
        });
        // A chat photo upload names the chat and the photo's id; messages.setChatPhoto makes it the chat's photo.
        s.path("/upload/chat_photo", p -> {
            JSONObject photo = st.add("chat_photos", Store.obj("chat_id", p.integer("chat_id"), "size", p.file("file").length));
            return Store.obj("response", photo.optInt("chat_id") + ":" + photo.optInt("id"));
        });
        s.method("messages.setChatPhoto", p -> {
            String[] file = p.str("file").split(":");
            JSONObject photo = file.length == 2 ? st.first("chat_photos", r -> String.valueOf(r.optInt("id")).equals(file[1])) : null;
            if (photo == null) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: file");
            JSONObject chat = chat(st, photo.optInt("chat_id"));
            String url = s.url() + "/chat_photos/" + photo.optInt("id") + ".jpg";
            Store.set(chat, "photo", Store.obj("photo_50", url, "photo_100", url, "photo_200", url));
            service(st, chat, "chat_photo_update", 0, "");
            return Store.obj("message_id", lastId(st, chat.optInt("id")), "chat", chat);
        });

        // Contacts: what is imported is matched by phone to the seeded users.
        s.method("account.importMessagesContacts", p -> {
            p.str("device_id");
            int found = 0;
            try {
                JSONArray list = new JSONArray(p.str("contacts"));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    String phone = c.getString("phone").replaceAll("\\D", "");
                    JSONObject match = st.first("phones", r -> r.optString("phone").replaceAll("\\D", "").equals(phone));
                    st.remove("contacts", r -> r.optString("phone").equals(phone));
                    JSONObject row = st.add("contacts", Store.obj("name", c.getString("name"), "phone", phone,
                            "device_local_id", c.optString("device_local_id")));
                    if (match != null) {
                        Store.set(row, "user_id", match.optInt("user_id"));
                        found++;
                    }
                }
            } catch (JSONException e) {
                throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: contacts");
            }
            return Store.obj("count", st.table("contacts").size(), "found", found);
        });
        s.method("messages.getContacts", p -> {
            List<JSONObject> contacts = st.select("contacts", r -> true);
            Set<Integer> users = new LinkedHashSet<>();
            for (JSONObject c : contacts) if (c.has("user_id")) users.add(c.optInt("user_id"));
            JSONObject out = Store.obj("count", contacts.size(), "contacts", new JSONArray(contacts));
            if (p.flag("extended")) Store.set(out, "profiles", users(st, users));
            return out;
        });

        // Chat changes: each is also a service message in the chat.
        s.method("messages.addChatUser", p -> {
            JSONObject chat = chat(st, p.integer("chat_id"));
            int user = p.integer("user_id");
            if (st.first("users", r -> r.optInt("id") == user) == null) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: user_id");
            JSONArray members = chat.optJSONArray("members");
            for (int i = 0; i < members.length(); i++) if (members.optInt(i) == user) throw new ApiError(ApiError.PARAM, "User already in chat");
            members.put(user);
            event(st, new JSONArray().put(52).put(6).put(chat.optInt("id")).put(user));
            return service(st, chat, "chat_invite_user", user, "");
        });
        s.method("messages.removeChatUser", p -> {
            JSONObject chat = chat(st, p.integer("chat_id"));
            int user = p.integer("member_id", p.integer("user_id", 0));
            JSONArray members = chat.optJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                if (members.optInt(i) == user) {
                    members.remove(i);
                    event(st, new JSONArray().put(52).put(user == me(st) ? 7 : 8).put(chat.optInt("id")).put(user));
                    return service(st, chat, "chat_kick_user", user, "");
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "Not a member: " + user);
        });
        s.method("messages.editChat", p -> {
            JSONObject chat = chat(st, p.integer("chat_id"));
            Store.set(chat, "title", p.str("title"));
            return service(st, chat, "chat_title_update", 0, p.str("title"));
        });
        // The chat's pinned message (its "pinned_message_id") unpinned: the long poll's detach event (52, 5, peer, 0).
        s.method("messages.unpin", p -> {
            int peer = p.integer("peer_id");
            JSONObject chat = st.first("chats", r -> r.optInt("id") == peer);
            if (chat == null || !chat.has("pinned_message_id")) throw new ApiError(ApiError.NOT_FOUND, "No pinned message in this conversation");
            chat.remove("pinned_message_id");
            event(st, new JSONArray().put(52).put(5).put(peer).put(0));
            return service(st, chat, "chat_unpin_message", 0, "");
        });
        s.method("messages.getChatPreview", p -> {
            JSONObject chat = byLink(st, p.str("link"));
            JSONArray members = chat.optJSONArray("members");
            Set<Integer> ids = new LinkedHashSet<>();
            for (int i = 0; i < members.length(); i++) ids.add(members.optInt(i));
            JSONObject preview = Store.obj("title", chat.optString("title"), "admin_id", chat.optInt("admin_id"),
                    "local_id", chat.optInt("id") - CHAT_BASE, "members_count", members.length(), "members", members);
            JSONObject out = Store.obj("preview", preview);
            if (p.flag("extended")) Store.set(out, "profiles", users(st, ids));
            return out;
        });
        s.method("messages.joinChatByInviteLink", p -> {
            JSONObject chat = byLink(st, p.str("link"));
            JSONArray members = chat.optJSONArray("members");
            for (int i = 0; i < members.length(); i++) {
                if (members.optInt(i) == me(st)) throw new ApiError(ApiError.PARAM, "Already in the chat");
            }
            members.put(me(st));
            service(st, chat, "chat_invite_user_by_link", me(st), "");
            return Store.obj("chat_id", chat.optInt("id") - CHAT_BASE);
        });
        registerQueue(s, st);
        s.method("messages.getLongPollServer", p -> {
            int ts = lastTs(st);
            // The key is always the fixed LP_KEY, and pts is simply the same number as ts. On the
            // VK API the key is issued per session and pts is a separate counter.
            return Store.obj("server", s.url() + "/im_lp", "key", LP_KEY, "ts", ts, "pts", ts);
        });
        s.path("/im_lp", p -> {
            // Because the key never changes, failed 2 here only means that a wrong key was sent;
            // the VK API also gives it when an issued key has expired.
            if (!LP_KEY.equals(p.str("key", ""))) return Store.obj("failed", 2);
            int ts = p.integer("ts");
            if (ts > lastTs(st)) return Store.obj("failed", 1, "ts", lastTs(st));
            // wait defaults to 25 and is cut to at most 25 seconds, below the VK API's own maximum
            // of 90.
            long until = System.currentTimeMillis() + Math.min(p.integer("wait", 25), 25) * 1000L;
            synchronized (lpLock) {
                while (lastTs(st) <= ts && System.currentTimeMillis() < until) {
                    try {
                        // Events put straight into the store (by a test, as the other side) are seen within 100 ms.
                        lpLock.wait(Math.max(1, Math.min(100, until - System.currentTimeMillis())));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            int last = lastTs(st);
            JSONArray updates = new JSONArray();
            // Every event after ts is returned, however far back ts is. There is no failed 1 for
            // history that is too old, as the VK API gives; failed 1 comes only for a ts ahead of
            // the newest event.
            for (JSONObject e : st.select("lp_events", r -> r.optInt("id") > ts)) updates.put(e.opt("update"));
            return Store.obj("ts", last, "pts", last, "updates", updates);
        });
    }

    /** The queue server: each queue has an 8-character key; its events are rows of "queue_events" (queue, id, data). */
    private void registerQueue(StubServer s, Store st) {
        s.method("queue.subscribe", p -> {
            JSONArray queues = new JSONArray();
            for (String name : p.str("queue_ids").split(",")) {
                JSONObject q = st.first("queues", r -> r.optString("name").equals(name));
                if (q == null) q = st.add("queues", Store.obj("name", name, "key", String.format("%08x", name.hashCode())));
                queues.put(Store.obj("id", q.optInt("id"), "key", q.optString("key"), "ts", "0", "queue_id", name));
            }
            return Store.obj("base_url", s.url() + "/im_queue", "queues", queues);
        });
        s.path("/im_queue", p -> {
            String keys = p.str("key", "");
            String[] tss = p.str("ts", "").split("_");
            if (keys.isEmpty() || keys.length() % 8 != 0 || tss.length != keys.length() / 8) return Store.obj("failed", 2);
            long until = System.currentTimeMillis() + Math.min(p.integer("wait", 0), 25) * 1000L;
            JSONArray events = new JSONArray();
            StringBuilder ts = new StringBuilder();
            do {
                events = new JSONArray();
                ts.setLength(0);
                for (int i = 0; i < tss.length; i++) {
                    String key = keys.substring(i * 8, i * 8 + 8);
                    JSONObject q = st.first("queues", r -> r.optString("key").equals(key));
                    if (q == null) return Store.obj("failed", 2);
                    int from = Integer.parseInt(tss[i]);
                    int last = from;
                    for (JSONObject e : st.select("queue_events", r -> r.optString("queue").equals(q.optString("name")) && r.optInt("id") > from)) {
                        events.put(Store.obj("queue", q.optString("name"), "data", e.opt("data")));
                        last = Math.max(last, e.optInt("id"));
                    }
                    ts.append(i > 0 ? "_" : "").append(last);
                }
                if (events.length() > 0 || !"a_check".equals(p.str("act", ""))) break;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            } while (System.currentTimeMillis() < until);
            return Store.obj("ts", ts.toString(), "events", events);
        });
    }

    private static JSONObject chat(Store st, int chatId) throws ApiError {
        JSONObject chat = st.first("chats", r -> r.optInt("id") == CHAT_BASE + chatId);
        if (chat == null) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: chat_id");
        return chat;
    }

    private static JSONObject byLink(Store st, String link) throws ApiError {
        JSONObject chat = st.first("chats", r -> r.optString("link").equals(link));
        if (chat == null) throw new ApiError(ApiError.NOT_FOUND, "Invalid link");
        return chat;
    }

    /** Stores a service message of the chat and its new-message event; gives 1. */
    private int service(Store st, JSONObject chat, String act, int memberId, String text) {
        int peer = chat.optInt("id");
        JSONObject msg = st.add("messages", Store.obj("peer_id", peer, "from_id", me(st), "date", System.currentTimeMillis() / 1000,
                "text", "", "random_id", 0, "conversation_message_id", st.select("messages", r -> r.optInt("peer_id") == peer).size() + 1,
                "action", Store.obj("type", act, "member_id", memberId, "text", text)));
        JSONObject extra = Store.obj("from", String.valueOf(me(st)), "source_act", act, "source_mid", String.valueOf(memberId), "source_text", text);
        event(st, new JSONArray().put(4).put(msg.optInt("id")).put(2).put(peer).put(msg.optLong("date")).put("")
                .put(extra).put(new JSONObject()).put(0).put(msg.optInt("conversation_message_id")).put(0));
        return 1;
    }

    private static final Pattern ATTACH_KEY = Pattern.compile("([a-z_]+?)(-?\\d+)_(\\d+)(?:_(\\w+))?");
    private static final Map<String, String> ATTACH_TABLES = new LinkedHashMap<>();
    static {
        ATTACH_TABLES.put("doc", "docs");
        ATTACH_TABLES.put("video", "videos");
        ATTACH_TABLES.put("audio", "audios");
        ATTACH_TABLES.put("audio_playlist", "playlists");
        ATTACH_TABLES.put("narrative", "narratives");
    }

    /**
     * The attachment object of a sent "type{owner}_{id}[_{key}]": the stored row it names (or its
     * ids alone) under its type; a link (anything else) as a link.
     */
    private static JSONObject attachmentObject(Store st, String key) {
        Matcher m = ATTACH_KEY.matcher(key);
        if (!m.matches()) return Store.obj("type", "link", "link", Store.obj("url", key, "title", key));
        String type = m.group(1);
        int owner = Integer.parseInt(m.group(2));
        int id = Integer.parseInt(m.group(3));
        String table = ATTACH_TABLES.get(type);
        JSONObject row = table == null ? null : st.first(table, r -> r.optInt("owner_id") == owner && r.optInt("id") == id);
        JSONObject obj = row != null ? new JSONObject() : Store.obj("owner_id", owner, "id", id);
        if (row != null) for (java.util.Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            Store.set(obj, k, row.opt(k));
        }
        if (m.group(4) != null) Store.set(obj, "access_key", m.group(4));
        return Store.obj("type", type, type, obj);
    }

    private void event(Store st, JSONArray update) {
        synchronized (lpLock) {
            st.add("lp_events", Store.obj("update", update));
            lpLock.notifyAll();
        }
    }

    private static int lastTs(Store st) {
        int ts = 0;
        for (JSONObject e : st.select("lp_events", r -> true)) ts = Math.max(ts, e.optInt("id"));
        return ts;
    }

    private static int me(Store st) {
        JSONObject a = st.first("account", r -> true);
        return a == null ? 1 : a.optInt("id");
    }

    private static JSONObject user(Store st, int id) {
        JSONObject u = st.first("users", r -> r.optInt("id") == id);
        return u == null ? new JSONObject() : u;
    }

    private static JSONArray users(Store st, Set<Integer> ids) {
        JSONArray out = new JSONArray();
        for (int id : ids) if (st.first("users", r -> r.optInt("id") == id) != null) out.put(user(st, id));
        return out;
    }

    private static boolean peerExists(Store st, int peer) {
        return peer > CHAT_BASE ? st.first("chats", r -> r.optInt("id") == peer) != null
                : peer > 0 && st.first("users", r -> r.optInt("id") == peer) != null;
    }

    /** Peers with messages (and the chats), the one with the latest message first. */
    private static List<Integer> peers(Store st) {
        Set<Integer> out = new LinkedHashSet<>();
        for (JSONObject m : st.select("messages", r -> true)) out.add(m.optInt("peer_id"));
        for (JSONObject c : st.select("chats", r -> true)) out.add(c.optInt("id"));
        List<Integer> list = new ArrayList<>(out);
        list.sort((a, b) -> Integer.compare(lastId(st, b), lastId(st, a)));
        return list;
    }

    private static String title(Store st, int peer) {
        if (peer > CHAT_BASE) return st.first("chats", r -> r.optInt("id") == peer).optString("title");
        JSONObject u = user(st, peer);
        return u.optString("first_name") + " " + u.optString("last_name");
    }

    private static int lastId(Store st, int peer) {
        int last = 0;
        for (JSONObject m : st.select("messages", r -> r.optInt("peer_id") == peer)) last = Math.max(last, m.optInt("id"));
        return last;
    }

    private static JSONObject reads(Store st, int peer) {
        JSONObject r = st.first("reads", x -> x.optInt("id") == peer);
        return r != null ? r : st.add("reads", Store.obj("id", peer, "in_read", 0, "out_read", 0));
    }

    private static int unread(Store st, int peer) {
        int in = reads(st, peer).optInt("in_read");
        int me = me(st);
        return st.select("messages", r -> r.optInt("peer_id") == peer && r.optInt("from_id") != me && r.optInt("id") > in).size();
    }

    private static JSONObject msg(Store st, JSONObject m) {
        JSONObject out = new JSONObject();
        for (java.util.Iterator<String> it = m.keys(); it.hasNext(); ) {
            String k = it.next();
            Store.set(out, k, m.opt(k));
        }
        Store.set(out, "out", m.optInt("from_id") == me(st) ? 1 : 0);
        return out;
    }

    private static JSONObject conversation(Store st, int peer) {
        JSONObject read = reads(st, peer);
        JSONObject c = Store.obj("peer", Store.obj("id", peer, "type", peer > CHAT_BASE ? "chat" : "user",
                "local_id", peer > CHAT_BASE ? peer - CHAT_BASE : peer),
                "in_read", read.optInt("in_read"), "out_read", read.optInt("out_read"),
                "last_message_id", lastId(st, peer), "unread_count", unread(st, peer));
        JSONObject req = st.first("message_requests", r -> r.optInt("peer_id") == peer);
        if (req != null) Store.set(c, "message_request_data", Store.obj("status", req.optString("status"), "inviter_id", peer));
        if (peer > CHAT_BASE) {
            JSONObject chat = st.first("chats", r -> r.optInt("id") == peer);
            Store.set(c, "chat_settings", Store.obj("title", chat.optString("title"), "owner_id", chat.optInt("admin_id"),
                    "members_count", chat.optJSONArray("members").length()));
            if (chat.has("photo")) Store.set(c.optJSONObject("chat_settings"), "photo", chat.optJSONObject("photo"));
        }
        return c;
    }
}
