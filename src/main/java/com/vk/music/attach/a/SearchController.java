package com.vk.music.attach.a;

/**
 * A controller driven by the host's search field: an empty query closes it, any other shows its
 * results for the query.
 */
public abstract class SearchController extends AttachMusicController {
    public static final String KEY_QUERY = "SearchController.query";

    private String query;

    public String getQuery() {
        if (query == null && getArguments() != null) {
            query = getArguments().getString(KEY_QUERY);
        }
        return query == null ? "" : query;
    }

    @Override
    public void onQueryChanged(String str) {
        query = str == null ? "" : str.trim();
        if (query.isEmpty()) {
            closeSearch();
        } else {
            showDefaultAdapter();
        }
    }

    protected abstract void showDefaultAdapter();

    protected abstract void closeSearch();
}
