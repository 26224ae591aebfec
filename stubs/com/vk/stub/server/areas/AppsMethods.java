// Stand-in API server: apps.* methods (the mini-app catalogue, a game's page). Table "apps": {"id", "title", "section",
// "webview_url", "icon_139", "description"} (section "games": a game); "app_sections": {"id", "title"}; "app_pins": {"user_id", "app_id"} - pinned
// apps show in the menu and carry is_pinned.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppsMethods implements Area {
    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("apps.getCatalog", p -> {
            JSONArray sections = new JSONArray();
            for (JSONObject sec : st.table("app_sections")) {
                if (p.has("section_id") && !p.str("section_id").equals(sec.optString("id"))) continue;
                List<JSONObject> apps = new ArrayList<>();
                for (JSONObject a : st.select("apps", r -> r.optString("section").equals(sec.optString("id")))) apps.add(render(st, a));
                JSONObject page = Store.page(apps, p, p.has("section_id") ? 20 : 3);
                Store.set(page, "id", sec.optString("id"));
                Store.set(page, "title", sec.optString("title"));
                sections.put(page);
            }
            if (p.has("section_id") && sections.length() == 0) throw new ApiError(ApiError.NOT_FOUND, "Section not found");
            return Store.obj("sections", sections);
        });
        s.method("apps.get", p -> Store.obj("count", 1, "items", new JSONArray().put(render(st, app(st, p)))));
        s.method("apps.getGamePage", p -> {
            JSONObject a = app(st, p);
            if (!"games".equals(a.optString("section"))) throw new ApiError(ApiError.NOT_FOUND, "Not a game");
            return Store.obj("title", a.optString("title"), "description", a.optString("description"));
        });
        s.method("apps.getMenu", p -> {
            List<JSONObject> apps = new ArrayList<>();
            for (JSONObject pin : st.select("app_pins", r -> r.optInt("user_id") == PollsMethods.me(st))) {
                JSONObject a = st.first("apps", r -> r.optInt("id") == pin.optInt("app_id"));
                if (a != null) apps.add(render(st, a));
            }
            return Store.obj("count", apps.size(), "items", new JSONArray(apps));
        });
        s.method("apps.pin", p -> {
            JSONObject a = app(st, p);
            synchronized (st) {
                if (!pinned(st, a.optInt("id"))) st.table("app_pins").add(Store.obj("user_id", PollsMethods.me(st), "app_id", a.optInt("id")));
            }
            return 1;
        });
        s.method("apps.unpin", p -> {
            int id = app(st, p).optInt("id");
            return st.remove("app_pins", r -> r.optInt("app_id") == id && r.optInt("user_id") == PollsMethods.me(st)) > 0 ? 1 : 0;
        });
    }

    private static JSONObject app(Store st, Params p) throws ApiError {
        int id = p.integer("app_id");
        JSONObject a = st.first("apps", r -> r.optInt("id") == id);
        if (a == null) throw new ApiError(ApiError.NOT_FOUND, "Application not found");
        return a;
    }

    private static boolean pinned(Store st, int appId) {
        return st.first("app_pins", r -> r.optInt("app_id") == appId && r.optInt("user_id") == PollsMethods.me(st)) != null;
    }

    /**
     * The installed field is a fixed true here, unlike the VK API, where it tells whether the user
     * has installed the app.
     */
    private static JSONObject render(Store st, JSONObject a) {
        return Store.obj("id", a.optInt("id"), "title", a.optString("title"), "icon_139", a.optString("icon_139"),
                "webview_url", a.optString("webview_url"), "is_pinned", pinned(st, a.optInt("id")), "installed", true,
                "type", "games".equals(a.optString("section")) ? "game" : "mini_app");
    }
}
