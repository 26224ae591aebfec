// Stand-in API server: the news feed and posting methods (wall.*, board.editComment, newsfeed.*,
// adsint.hideAd, notifications.*). Table "wall_posts": one row per post, {"id", "owner_id", "from_id",
// "date", "text", "attachments", "post_type" ("postpone": not yet published), "likes": {"count", "user_likes"}, "comments": {"count"}, ...};
// "wall_comments", "board_comments": comments (a post's last wall comment is its preview in the feed); "feed_ads": ads
// shown in the feed; "feed_recommendations": blocks of people to follow ({"title", "position", "items": [users]}); "feed_latest_news":
// blocks of latest news ({"title", "position", "items": [{"id", "title", "caption", "link"}]}); "feed_profiles",
// "feed_groups": the owners named by posts (is_admin: the user posts there; groups.get); "notifications" (action_buttons:
// unsubscribe from a "notification_sources" row, open_url; notifications.getSources lists the subscribed ones); "poster_backgrounds"; "discover_items": the articles of the discover screen (newsfeed.getDiscover;
// its first page also has the "discover_gateways"); "photos": wall photos uploaded (photos.getWallUploadServer, saveWallPhoto) that
// posts attach ("photo1_2" stored as the row, as docs, videos and polls are); "feed_hidden": posts hidden from the feed (and
// {"type": "latest_news"} once the latest news are); post_type "market": a product's post (its id the product's, in "products":
// {"id", "owner_id", "title"}); a post with a poster background gets the "poster" it shows; "reports":
// what the report form (/report, which an ad's "Report" opens) sent: {"type", "ad_data", "reason"}.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.unbescape.html.HtmlEscape;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NewsfeedMethods implements Area {
    static final String POSTS = "wall_posts";
    /** The account the calls come from. */
    static final int ME = 1;

    @Override
    public void register(StubServer s) {
        Store st = s.store;
        // Both branches answer with the whole post row (with post_id added on a new post), where
        // the real wall.post answers only {"post_id": ID}.
        s.method("wall.post", p -> {
            if (p.has("post_id")) {
                // Publishes a postponed post now.
                JSONObject post = post(st, p.integer("owner_id", ME), p.integer("post_id"));
                synchronized (st) {
                    Store.set(post, "date", now());
                    Store.set(post, "post_type", "post");
                }
                return post;
            }
            JSONObject post = Store.obj("owner_id", p.integer("owner_id", ME), "from_id", ME,
                    "date", now(), "post_type", "post", "likes", Store.obj("count", 0, "user_likes", 0),
                    "comments", Store.obj("count", 0, "can_post", p.flag("close_comments") ? 0 : 1));
            fill(st, post, p);
            int publish = p.integer("publish_date", 0);
            if (publish > now()) {
                Store.set(post, "date", publish);
                Store.set(post, "post_type", "postpone");
            }
            synchronized (st) {
                st.add(POSTS, post);
                Store.set(post, "post_id", post.optInt("id"));
            }
            return post;
        });
        // Answers with the whole edited post row, where the real wall.edit answers only
        // {"post_id": ID}.
        s.method("wall.edit", p -> {
            JSONObject post = post(st, p.integer("owner_id"), p.integer("post_id"));
            synchronized (st) {
                fill(st, post, p);
            }
            return post;
        });
        s.method("wall.createComment", p -> {
            int owner = p.integer("owner_id"), postId = p.integer("post_id");
            JSONObject post = post(st, owner, postId);
            JSONObject c = Store.obj("owner_id", owner, "post_id", postId, "from_id", ME, "date", now(),
                    "text", p.str("message", ""), "attachments", list(p.str("attachments", "")),
                    "reply_to_comment", p.integer("reply_to_comment", 0));
            synchronized (st) {
                st.add("wall_comments", c);
                JSONObject comments = post.optJSONObject("comments");
                if (comments != null) Store.set(comments, "count", comments.optInt("count") + 1);
            }
            // Answers with the stored comment row, where the real wall.createComment answers only
            // {"comment_id": ID}.
            return c;
        });
        s.method("wall.getComments", p -> {
            int owner = p.integer("owner_id"), postId = p.integer("post_id");
            post(st, owner, postId);
            List<JSONObject> rows = st.select("wall_comments", r -> r.optInt("owner_id") == owner && r.optInt("post_id") == postId);
            // Any sort parameter is ignored, so comments always come in ascending id order, while
            // the real wall.getComments can also give them newest first.
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("id")));
            JSONObject page = Store.page(rows, p, 20);
            // The profiles go into every answer here, where the real wall.getComments adds them
            // only with extended=1.
            Store.set(page, "profiles", new JSONArray(st.table("feed_profiles")));
            return page;
        });
        // Likes a post or a wall comment (type "post" or "comment") for the user; the answer is the new count.
        s.method("likes.add", p -> {
            String type = p.str("type");
            int owner = p.integer("owner_id"), id = p.integer("item_id");
            JSONObject item = "post".equals(type) ? post(st, owner, id)
                    : "comment".equals(type) ? st.first("wall_comments", r -> r.optInt("owner_id") == owner && r.optInt("id") == id) : null;
            // Any type other than post or comment ends in this not-found error, while the real
            // likes.add also takes other item types such as photo or video.
            if (item == null) throw new ApiError(ApiError.NOT_FOUND, "Not found: " + type + owner + "_" + id);
            synchronized (st) {
                JSONObject likes = item.optJSONObject("likes");
                if (likes == null) Store.set(item, "likes", likes = Store.obj("count", 0, "user_likes", 0));
                if (likes.optInt("user_likes") == 0) Store.set(likes, "count", likes.optInt("count") + 1);
                Store.set(likes, "user_likes", 1);
                return Store.obj("likes", likes.optInt("count"));
            }
        });
        s.method("wall.editComment", p -> editComment(st, "wall_comments", p.integer("comment_id"),
                r -> r.optInt("owner_id") == ownerOf(p), p.str("message", ""), p.str("attachments", "")));
        s.method("board.editComment", p -> editComment(st, "board_comments", p.integer("comment_id"),
                r -> r.optInt("group_id") == groupOf(p) && r.optInt("topic_id") == topicOf(p),
                p.str("text", ""), p.str("attachments", "")));
        s.method("wall.getPostingSettings", p -> {
            JSONArray groups = new JSONArray(st.select("feed_groups", g -> g.optInt("is_admin") == 1));
            JSONArray backgrounds = new JSONArray(st.table("poster_backgrounds"));
            return Store.obj("groups", groups, "poster_settings", Store.obj("backgrounds", backgrounds));
        });
        s.method("wall.getPosterUploadServer", p -> Store.obj("upload_url",
                s.url() + "/upload/poster?bkg_id=" + p.integer("bkg_id")));
        s.path("/upload/poster", p -> {
            JSONObject photo = st.add("poster_photos", Store.obj("owner_id", ME,
                    "bkg_id", p.integer("bkg_id"), "text", p.str("text", "")));
            return Store.obj("owner_id", ME, "photo_id", photo.optInt("id"), "hash", "h" + photo.optInt("id"));
        });
        // Wall photos: the uploaded bytes stay here (served at /wall_photo_files/ID); saving one makes it a row of "photos".
        java.util.Map<Integer, byte[]> photoFiles = new java.util.concurrent.ConcurrentHashMap<>();
        s.method("photos.getWallUploadServer", p -> Store.obj("upload_url", s.url() + "/upload/wall_photo?group_id=" + p.integer("group_id", 0)));
        s.path("/upload/wall_photo", p -> {
            JSONObject up = st.add("wall_photo_uploads", Store.obj("group_id", p.integer("group_id", 0), "saved", 0,
                    "hash", Long.toHexString(new java.util.Random().nextLong())));
            photoFiles.put(up.optInt("id"), p.file("photo"));
            return Store.obj("server", 1, "photo", String.valueOf(up.optInt("id")), "hash", up.optString("hash"));
        });
        s.path("/wall_photo_files/", p -> {
            byte[] file = photoFiles.get(Integer.parseInt(p.method.substring(18)));
            if (file == null) throw new ApiError(ApiError.NOT_FOUND, "No such file");
            return file;
        });
        // An owner's photos, newest first, paged by offset and count.
        s.method("photos.getAll", p -> {
            int owner = p.integer("owner_id", ME);
            List<JSONObject> rows = st.select("photos", r -> r.optInt("owner_id") == owner);
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("id")).reversed());
            return Store.page(rows, p, 20);
        });
        s.method("photos.saveWallPhoto", p -> {
            String id = p.str("photo"), hash = p.str("hash");
            JSONObject up = st.first("wall_photo_uploads", r -> id.equals(String.valueOf(r.optInt("id"))) && hash.equals(r.optString("hash")) && r.optInt("saved") == 0);
            if (up == null) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: photo");
            int group = p.integer("group_id", 0);
            String url = s.url() + "/wall_photo_files/" + up.optInt("id");
            JSONObject photo;
            synchronized (st) {
                Store.set(up, "saved", 1);
                photo = st.add("photos", Store.obj("owner_id", group > 0 ? -group : ME, "user_id", ME, "date", now(),
                        "sizes", new JSONArray().put(Store.obj("url", url, "width", 604, "height", 453))));
            }
            return new JSONArray().put(photo);
        });
        s.method("newsfeed.get", p -> feed(st, p, r -> java.util.Arrays.asList("post", "topic", "market").contains(r.optString("post_type"))
                && st.first("feed_hidden", h -> h.optInt("owner_id") == r.optInt("owner_id") && h.optInt("item_id") == r.optInt("id")) == null));
        // Hides a post from the user's feed (table "feed_hidden": {"owner_id", "item_id"}), or with type latest_news its latest news.
        s.method("newsfeed.ignoreItem", p -> {
            if ("latest_news".equals(p.str("type", "wall"))) {
                st.add("feed_hidden", Store.obj("type", "latest_news"));
                return 1;
            }
            post(st, p.integer("owner_id"), p.integer("item_id"));
            st.add("feed_hidden", Store.obj("owner_id", p.integer("owner_id"), "item_id", p.integer("item_id")));
            return 1;
        });
        s.method("newsfeed.getLiked", p -> {
            String filter = p.str("filter", "");
            return feed(st, p, r -> "post".equals(r.optString("post_type"))
                    && r.optJSONObject("likes") != null && r.optJSONObject("likes").optInt("user_likes") == 1
                    && (filter.isEmpty() || filter.contains(r.optString("kind", "post"))));
        });
        s.method("newsfeed.getComments", p -> {
            // The posts the user commented on, by the date of the user's last comment under each.
            java.util.Map<String, Integer> last = new java.util.HashMap<>();
            for (JSONObject c : st.select("wall_comments", c -> c.optInt("from_id") == ME)) {
                last.merge(c.optInt("owner_id") + "_" + c.optInt("post_id"), c.optInt("date"), Math::max);
            }
            java.util.function.Function<JSONObject, Integer> key = r -> last.get(r.optInt("owner_id") + "_" + r.optInt("id"));
            return feed(st, p, r -> "post".equals(r.optString("post_type")) && key.apply(r) != null,
                    Comparator.comparing(key).reversed(), false);
        });
        s.method("wall.get", p -> {
            int owner = p.integer("owner_id", ME);
            boolean postponed = "postponed".equals(p.str("filter", "all"));
            // Filters other than postponed, such as owner or others, are treated like all here, so
            // posts by any author come back, unlike the real wall.get, which narrows them by
            // author.
            List<JSONObject> rows = st.select(POSTS, r -> r.optInt("owner_id") == owner && postponed == "postpone".equals(r.optString("post_type")));
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("date")).reversed());
            JSONObject page = Store.page(rows, p, 20);
            // Profiles and groups come with every page here, where the real wall.get adds them
            // only with extended=1.
            Store.set(page, "profiles", new JSONArray(st.table("feed_profiles")));
            Store.set(page, "groups", new JSONArray(st.table("feed_groups")));
            return page;
        });
        s.method("wall.delete", p -> {
            int owner = p.integer("owner_id", ME), id = p.integer("post_id");
            if (st.remove(POSTS, r -> r.optInt("owner_id") == owner && r.optInt("id") == id) == 0) {
                throw new ApiError(ApiError.NOT_FOUND, "Not found: post " + owner + "_" + id);
            }
            return 1;
        });
        s.method("groups.get", p -> {
            String filter = p.str("filter", "");
            // Full group rows come back whatever is asked, where the real groups.get gives only
            // ids unless extended=1 is passed.
            return Store.page(st.select("feed_groups", g -> !(filter.contains("editor") || filter.contains("admin")) || g.optInt("is_admin") == 1), p, 20);
        });
        s.method("newsfeed.getDiscover", p -> {
            List<JSONObject> rows = st.select("discover_items", r -> true);
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("date")).reversed());
            int from = Math.max(0, Integer.parseInt(p.str("start_from", "0")));
            int count = Math.max(0, p.integer("count", 20));
            JSONArray page = new JSONArray();
            for (int i = from; i < rows.size() && i < from + count; i++) page.put(rows.get(i));
            JSONObject out = Store.obj("items", page, "count", rows.size());
            if (from + count < rows.size()) Store.set(out, "next_from", String.valueOf(from + count));
            if (from == 0) Store.set(out, "gateways", new JSONArray(st.table("discover_gateways")));
            return out;
        });
        s.method("adsint.hideAd", p -> {
            String data = p.str("ad_data");
            return st.remove("feed_ads", r -> data.equals(r.optString("ad_data"))) > 0 ? 1 : 0;
        });
        // The report form (ReportFragment's page): the reasons to choose and a send, which posts the form back here to be stored.
        s.path("/report", p -> {
            if (p.has("reason")) {
                st.add("reports", Store.obj("type", p.str("type", ""), "ad_data", p.str("ad_data", ""), "reason", p.str("reason")));
                return "<!DOCTYPE html><html><body><p>Thank you, the report has been sent.</p></body></html>";
            }
            StringBuilder form = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Report</title></head><body>"
                    + "<form method=\"post\" action=\"/report\"><input type=\"hidden\" name=\"type\" value=\"" + HtmlEscape.escapeHtml4Xml(p.str("type", ""))
                    + "\"><input type=\"hidden\" name=\"ad_data\" value=\"" + HtmlEscape.escapeHtml4Xml(p.str("ad_data", "")) + "\">");
            for (String reason : new String[]{"Spam", "Fraud", "Offensive", "Misleading"}) {
                form.append("<p><label><input type=\"radio\" name=\"reason\" value=\"").append(reason.toLowerCase())
                        .append("\" required> ").append(reason).append("</label></p>");
            }
            return form.append("<button type=\"submit\">Send</button></form></body></html>").toString();
        });
        s.method("notifications.get", p -> {
            List<JSONObject> rows = st.select("notifications", r -> true);
            rows.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("date")).reversed());
            JSONObject page = Store.page(rows, p, 30);
            Store.set(page, "profiles", new JSONArray(st.table("feed_profiles")));
            Store.set(page, "groups", new JSONArray(st.table("feed_groups")));
            return page;
        });
        s.method("notifications.unsubscribe", p -> {
            String object = p.str("object");
            JSONObject source = st.first("notification_sources", r -> object.equals(r.optString("object")));
            if (source == null) throw new ApiError(ApiError.NOT_FOUND, "Not found: source " + object);
            synchronized (st) {
                Store.set(source, "subscribed", 0);
            }
            return 1;
        });
        s.method("notifications.getSources", p -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject src : st.select("notification_sources", r -> r.optInt("subscribed") == 1)) {
                String o = src.optString("object");
                boolean group = o.startsWith("group");
                int id = Integer.parseInt(o.replaceAll("\\D", ""));
                JSONObject owner = st.first(group ? "feed_groups" : "feed_profiles", r -> r.optInt("id") == id);
                if (owner != null) items.add(Store.obj("object", o, group ? "group" : "profile", owner));
            }
            return Store.page(items, p, 50);
        });
        s.method("notifications.markAsViewed", p -> {
            synchronized (st) {
                for (JSONObject r : st.table("notifications")) Store.set(r, "viewed", 1);
            }
            return 1;
        });
    }

    /** Posts (newest first) with their ads, recommendations and latest news, paged by start_from and count; next_from is the next offset. */
    private static JSONObject feed(Store st, Params p, java.util.function.Predicate<JSONObject> filter) throws ApiError {
        return feed(st, p, filter, Comparator.comparingInt((JSONObject r) -> r.optInt("date")).reversed(), !p.has("filter"));
    }

    /** The same, in the given order, with the ads only when asked. */
    private static JSONObject feed(Store st, Params p, java.util.function.Predicate<JSONObject> filter,
                                   Comparator<JSONObject> order, boolean ads) throws ApiError {
        List<JSONObject> posts = st.select(POSTS, filter);
        posts.sort(order);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject post : posts) {
            JSONObject item = copy(post);
            Store.set(item, "type", "post");
            Store.set(item, "source_id", post.optInt("owner_id"));
            Store.set(item, "post_id", post.optInt("id"));
            JSONObject last = null;
            for (JSONObject c : st.select("wall_comments", r -> r.optInt("owner_id") == post.optInt("owner_id") && r.optInt("post_id") == post.optInt("id"))) {
                if (last == null || c.optInt("id") > last.optInt("id")) last = c;
            }
            if (last != null && item.optJSONObject("comments") != null) Store.set(item.optJSONObject("comments"), "list", new JSONArray().put(last));
            items.add(item);
        }
        if (ads) {
            for (JSONObject ad : st.table("feed_ads")) {
                JSONObject item = copy(ad);
                Store.set(item, "type", "ads");
                items.add(Math.min(items.size(), ad.optInt("position")), item);
            }
            for (JSONObject block : st.table("feed_recommendations")) {
                JSONObject item = copy(block);
                Store.set(item, "type", "profiles_recommendations");
                items.add(Math.min(items.size(), block.optInt("position")), item);
            }
            boolean newsHidden = st.first("feed_hidden", h -> "latest_news".equals(h.optString("type"))) != null;
            for (JSONObject block : newsHidden ? new ArrayList<JSONObject>() : st.table("feed_latest_news")) {
                JSONObject item = copy(block);
                Store.set(item, "type", "latest_news");
                items.add(Math.min(items.size(), block.optInt("position")), item);
            }
        }
        int from = Math.max(0, Integer.parseInt(p.str("start_from", "0")));
        int count = Math.max(0, p.integer("count", 20));
        JSONArray page = new JSONArray();
        for (int i = from; i < items.size() && i < from + count; i++) page.put(items.get(i));
        JSONObject out = Store.obj("items", page, "count", items.size(),
                "profiles", new JSONArray(st.table("feed_profiles")), "groups", new JSONArray(st.table("feed_groups")));
        if (from + count < items.size()) Store.set(out, "next_from", String.valueOf(from + count));
        return out;
    }

    /** Puts the posting parameters of a call into a post row. */
    private static void fill(Store st, JSONObject post, Params p) throws ApiError {
        Store.set(post, "text", p.str("message", ""));
        Store.set(post, "attachments", attachments(st, p.str("attachments", "")));
        for (String flag : new String[]{"friends_only", "mark_as_ads", "signed", "mute_notifications"}) {
            if (p.flag(flag)) Store.set(post, flag, 1);
        }
        if (p.has("topic_id")) Store.set(post, "topic_id", p.integer("topic_id"));
        if (p.has("place_id")) Store.set(post, "geo", Store.obj("place_id", p.integer("place_id")));
        else if (p.has("lat")) Store.set(post, "geo", Store.obj("lat", p.str("lat"), "long", p.str("long", "0")));
        if (p.has("poster_bkg_id")) {
            int bkg = p.integer("poster_bkg_id");
            Store.set(post, "poster_bkg_id", bkg);
            // The poster a post shows: the background's colour (white text) and picture layers.
            JSONObject b = st.first("poster_backgrounds", r -> r.optInt("id") == bkg);
            JSONArray images = new JSONArray();
            if (b != null && b.has("primary_layer")) images.put(Store.obj("url", b.optString("primary_layer"), "width", 1080, "height", 1080));
            if (b != null) Store.set(post, "poster", Store.obj("id", bkg, "color", "ffffff",
                    "background_color", String.format("%06x", b.optInt("color") & 0xffffff), "images", images, "can_try", true));
        }
        if (p.has("poster_photo")) Store.set(post, "poster_photo", p.str("poster_photo"));
    }

    /** "photo1_2,doc1_3" as the attachment objects of the rows they name ({"type", TYPE: row}); a name with no row stays as it is. */
    private static JSONArray attachments(Store st, String csv) {
        JSONArray out = new JSONArray();
        String[][] kinds = {{"photo", "photos"}, {"doc", "docs"}, {"video", "videos"}, {"poll", PollsMethods.POLLS}};
        JSONArray names = list(csv);
        for (int i = 0; i < names.length(); i++) {
            String name = names.optString(i);
            Object item = name;
            for (String[] k : kinds) {
                String[] id = name.startsWith(k[0]) ? name.substring(k[0].length()).split("_") : null;
                if (id == null || id.length < 2 || !id[0].matches("-?\\d+") || !id[1].matches("\\d+")) continue;
                JSONObject row = st.first(k[1], r -> r.optInt("owner_id") == Integer.parseInt(id[0]) && r.optInt("id") == Integer.parseInt(id[1]));
                if (row != null) item = Store.obj("type", k[0], k[0], row);
            }
            out.put(item);
        }
        return out;
    }

    private static JSONObject post(Store st, int owner, int id) throws ApiError {
        JSONObject post = st.first(POSTS, r -> r.optInt("owner_id") == owner && r.optInt("id") == id);
        if (post == null) throw new ApiError(ApiError.NOT_FOUND, "Not found: post " + owner + "_" + id);
        return post;
    }

    private static int editComment(Store st, String table, int id, java.util.function.Predicate<JSONObject> where,
                                   String text, String attachments) throws ApiError {
        JSONObject c = st.first(table, r -> r.optInt("id") == id && where.test(r));
        if (c == null) throw new ApiError(ApiError.NOT_FOUND, "Not found: comment " + id);
        synchronized (st) {
            Store.set(c, "text", text);
            Store.set(c, "attachments", list(attachments));
        }
        return 1;
    }

    private static int ownerOf(Params p) {
        return Integer.parseInt(p.str("owner_id", "0"));
    }

    private static int groupOf(Params p) {
        return Integer.parseInt(p.str("group_id", "0"));
    }

    private static int topicOf(Params p) {
        return Integer.parseInt(p.str("topic_id", "0"));
    }

    /** "photo1_2,video1_3" as a JSON array of strings. */
    private static JSONArray list(String csv) {
        JSONArray out = new JSONArray();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) out.put(s.trim());
        return out;
    }

    private static JSONObject copy(JSONObject row) {
        try {
            return new JSONObject(row.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
