/*
 * Holds one page of liked news entries and the cursor for the next page. It writes the list and
 * then the cursor to the serializer, and the Serializer constructor reads them back in that same
 * order.
 */
package com.vk.dto.feedlikes;

import com.vk.core.serialize.Serializer;
import com.vk.dto.newsfeed.entries.NewsEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the feed of items the user liked, and where the next page starts.
 */
public class FeedLikesResponse extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<FeedLikesResponse> CREATOR = new FeedLikesResponseCreator();

    public final ArrayList<NewsEntry> items;
    public final String nextFrom;

    public FeedLikesResponse(List<NewsEntry> items, String nextFrom) {
        // Copies the given list, so later changes to the caller's list do not reach this response.
        this.items = new ArrayList<>(items);
        this.nextFrom = nextFrom;
    }

    public FeedLikesResponse(Serializer s) {
        ArrayList<NewsEntry> list = s.readArrayList(NewsEntry.class.getClassLoader());
        // A null list from the stream becomes an empty list, so items is never null.
        items = list != null ? list : new ArrayList<NewsEntry>();
        nextFrom = s.readString();
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeList(items);
        s.writeString(nextFrom);
    }
}
