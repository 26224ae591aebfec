/*
 * Matches a community member against a search query, ignoring case under the root locale. The
 * trimmed query must begin one of the whitespace-separated words of the full name, or else the
 * short address. Example: query " C" becomes "c" and matches the full name "Ab Cd" through its
 * second word.
 */
package com.dalsaza.lite.fragments.k;

import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.ui.util.SearchSegmenter;

import java.util.Locale;

/**
 * Finds members of a community by any word of their name (its start), or by short address.
 */
class GroupMembersSearcher implements SearchSegmenter.Searcher<UserProfile> {
    final GroupMembersListFragment fragment;
    final String fromList;
    final int gid;

    GroupMembersSearcher(GroupMembersListFragment fragment, String fromList, int gid) {
        this.fragment = fragment;
        this.fromList = fromList;
        this.gid = gid;
    }

    @Override
    public boolean matches(UserProfile user, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (String word : String.valueOf(user.fullName).toLowerCase(Locale.ROOT).split("\\s+")) {
            if (word.startsWith(q)) {
                return true;
            }
        }
        // Only the start of the short address counts, and a null address never matches.
        return user.domain != null && user.domain.toLowerCase(Locale.ROOT).startsWith(q);
    }
}
