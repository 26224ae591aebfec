// Stand-in API server: polls (execute.pollsAddVote, polls.*). Table "polls": {"id", "owner_id", "question",
// "multiple", "anonymous", "answers": [{"id", "text"}], "photo": a photo background {"id", "color", "images"}}; table "poll_votes": {"owner_id", "poll_id", "user_id", "answer_id"}.
// Counts, shares and the user's answers are worked out from the votes on every answer.
package com.vk.stub.server.areas;

import com.vk.stub.server.ApiError;
import com.vk.stub.server.ApiMethod;
import com.vk.stub.server.Area;
import com.vk.stub.server.Params;
import com.vk.stub.server.Store;
import com.vk.stub.server.StubServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PollsMethods implements Area {
    static final String POLLS = "polls", VOTES = "poll_votes";

    @Override
    public void register(StubServer s) {
        Store st = s.store;
        s.method("polls.getById", wrap(p -> render(st, poll(st, p))));
        s.method("execute.pollsAddVote", wrap(p -> {
            JSONObject poll = poll(st, p);
            List<Integer> ids = p.ints("answer_ids");
            if (ids.isEmpty()) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: answer_ids is missing");
            int added = 0;
            synchronized (st) {
                if (myVotes(st, poll).isEmpty()) {
                    for (int id : poll.optBoolean("multiple") ? ids : ids.subList(0, 1)) {
                        if (answer(poll, id) == null) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: answer " + id);
                    }
                    for (int id : poll.optBoolean("multiple") ? ids : ids.subList(0, 1)) {
                        st.table(VOTES).add(Store.obj("owner_id", poll.optInt("owner_id"), "poll_id", poll.optInt("id"), "user_id", me(st), "answer_id", id));
                    }
                    added = 1;
                }
            }
            return Store.obj("poll", render(st, poll), "add_vote_result", added);
        }));
        s.method("polls.deleteVote", wrap(p -> {
            JSONObject poll = poll(st, p);
            // Answers with the poll and a delete_vote_result flag, where the real polls.deleteVote
            // answers 1 on success.
            int n = st.remove(VOTES, r -> isVoteOf(r, poll) && r.optInt("user_id") == me(st));
            return Store.obj("poll", render(st, poll), "delete_vote_result", n > 0 ? 1 : 0);
        }));
        s.method("polls.create", wrap(p -> {
            JSONArray texts = new JSONArray(p.str("add_answers"));
            if (texts.length() == 0) throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: add_answers is empty");
            JSONArray answers = new JSONArray();
            for (int i = 0; i < texts.length(); i++) answers.put(Store.obj("id", i + 1, "text", texts.getString(i)));
            JSONObject poll = st.add(POLLS, Store.obj("owner_id", p.integer("owner_id", me(st)), "question", p.str("question"),
                    "multiple", p.flag("is_multiple"), "anonymous", p.flag("is_anonymous"), "answers", answers));
            return render(st, poll);
        }));
        s.method("polls.edit", wrap(p -> {
            JSONObject poll = poll(st, p);
            synchronized (st) {
                if (p.has("question")) Store.set(poll, "question", p.str("question"));
                JSONArray answers = poll.getJSONArray("answers");
                if (p.has("delete_answers")) {
                    JSONArray del = new JSONArray(p.str("delete_answers"));
                    Set<Integer> gone = new HashSet<>();
                    for (int i = 0; i < del.length(); i++) gone.add(del.getInt(i));
                    JSONArray kept = new JSONArray();
                    for (int i = 0; i < answers.length(); i++) if (!gone.contains(answers.getJSONObject(i).getInt("id"))) kept.put(answers.get(i));
                    answers = kept;
                    st.remove(VOTES, r -> isVoteOf(r, poll) && gone.contains(r.optInt("answer_id")));
                }
                if (p.has("edit_answers")) {
                    JSONObject edit = new JSONObject(p.str("edit_answers"));
                    for (java.util.Iterator<String> it = edit.keys(); it.hasNext(); ) {
                        String id = it.next();
                        JSONObject a = answer(answers, Integer.parseInt(id));
                        if (a != null) Store.set(a, "text", edit.getString(id));
                    }
                }
                if (p.has("add_answers")) {
                    JSONArray add = new JSONArray(p.str("add_answers"));
                    int max = 0;
                    for (int i = 0; i < answers.length(); i++) max = Math.max(max, answers.getJSONObject(i).getInt("id"));
                    for (int i = 0; i < add.length(); i++) answers.put(Store.obj("id", ++max, "text", add.getString(i)));
                }
                Store.set(poll, "answers", answers);
            }
            // Answers with the rendered poll, where the real polls.edit answers 1.
            return render(st, poll);
        }));
        s.method("polls.getVoters", wrap(p -> {
            JSONObject poll = poll(st, p);
            if (poll.optBoolean("anonymous")) throw new ApiError(253, "Access denied: voters are hidden");
            String q = p.str("q", "").toLowerCase();
            JSONArray items = new JSONArray();
            for (int id : p.ints("answer_ids")) {
                List<JSONObject> users = new java.util.ArrayList<>();
                for (JSONObject v : st.select(VOTES, r -> isVoteOf(r, poll) && r.optInt("answer_id") == id)) {
                    JSONObject u = st.first("users", r -> r.optInt("id") == v.optInt("user_id"));
                    if (u != null && (u.optString("first_name") + " " + u.optString("last_name")).toLowerCase().contains(q)) users.add(u);
                }
                items.put(Store.obj("answer_id", id, "users", Store.page(users, p, 100)));
            }
            return Store.obj("items", items);
        }));
    }

    interface Fn {
        Object call(Params p) throws Exception;
    }

    /** JSON faults of a call's input answer as a parameter error. */
    static ApiMethod wrap(Fn f) {
        return p -> {
            try {
                return f.call(p);
            } catch (ApiError e) {
                throw e;
            } catch (Exception e) {
                throw new ApiError(ApiError.PARAM, "One of the parameters specified was missing or invalid: " + e.getMessage());
            }
        };
    }

    private static JSONObject poll(Store st, Params p) throws ApiError {
        int owner = p.integer("owner_id"), id = p.integer("poll_id");
        JSONObject poll = st.first(POLLS, r -> r.optInt("owner_id") == owner && r.optInt("id") == id);
        if (poll == null) throw new ApiError(ApiError.NOT_FOUND, "Poll not found");
        return poll;
    }

    private static boolean isVoteOf(JSONObject vote, JSONObject poll) {
        return vote.optInt("poll_id") == poll.optInt("id") && vote.optInt("owner_id") == poll.optInt("owner_id");
    }

    private static List<JSONObject> myVotes(Store st, JSONObject poll) {
        int me = me(st);
        return st.select(VOTES, r -> isVoteOf(r, poll) && r.optInt("user_id") == me);
    }

    private static JSONObject answer(JSONObject poll, int id) throws org.json.JSONException {
        return answer(poll.getJSONArray("answers"), id);
    }

    private static JSONObject answer(JSONArray answers, int id) throws org.json.JSONException {
        for (int i = 0; i < answers.length(); i++) if (answers.getJSONObject(i).getInt("id") == id) return answers.getJSONObject(i);
        return null;
    }

    /** The poll as the API gives it: answers with votes and rate, votes = voters, answer_ids = the user's answers. */
    static JSONObject render(Store st, JSONObject poll) throws Exception {
        List<JSONObject> votes = st.select(VOTES, r -> isVoteOf(r, poll));
        Set<Integer> voters = new HashSet<>();
        for (JSONObject v : votes) voters.add(v.optInt("user_id"));
        JSONArray answers = new JSONArray();
        JSONArray src = poll.getJSONArray("answers");
        for (int i = 0; i < src.length(); i++) {
            int id = src.getJSONObject(i).getInt("id");
            int n = 0;
            for (JSONObject v : votes) if (v.optInt("answer_id") == id) n++;
            answers.put(Store.obj("id", id, "text", src.getJSONObject(i).optString("text"), "votes", n,
                    "rate", voters.isEmpty() ? 0 : Math.round(1000.0 * n / voters.size()) / 10.0));
        }
        JSONArray mine = new JSONArray();
        for (JSONObject v : myVotes(st, poll)) mine.put(v.optInt("answer_id"));
        // can_vote is fixed at true here, while the real API sets it by whether the user may still
        // vote.
        return Store.obj("id", poll.optInt("id"), "owner_id", poll.optInt("owner_id"), "question", poll.optString("question"),
                "votes", voters.size(), "answers", answers, "answer_ids", mine, "multiple", poll.optBoolean("multiple"),
                "anonymous", poll.optBoolean("anonymous"), "can_vote", true, "is_board", poll.optBoolean("is_board"), "photo", poll.opt("photo"));
    }

    static int me(Store st) {
        // Without an "account" row the user is 1, where the real API takes the user from the
        // access token.
        JSONObject a = st.first("account", r -> true);
        return a == null ? 1 : a.optInt("id");
    }
}
