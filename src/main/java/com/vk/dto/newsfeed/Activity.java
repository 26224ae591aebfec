/*
 * Builds a feed item's friend-activity block from JSON and moves it through the Serializer stream.
 * parse turns a single comment object into a list of at most one Comment. It copies from the
 * feed's owner map only the owner who wrote that comment, so the block carries just the owners it
 * needs. Comment writes its parent chain as an int array, or null when there is none, and reads it
 * back into a list, so a missing chain stays null after a round trip.
 */
package com.vk.dto.newsfeed;

import android.util.SparseArray;

import com.vk.core.serialize.Serializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the viewer's friends did with a feed item (e.g. the comments they left), with the
 * owners of those actions by id.
 */
public class Activity extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Activity> CREATOR = new Serializer.ParcelableCreator<Activity>() {
        @Override
        public Activity createFromSerializer(Serializer s) {
            // Read in the order writeToSerializer writes them: the item list, then the owner map.
            ArrayList<Item> items = s.readArrayList(Item.class.getClassLoader());
            SparseArray<Owner> owners = s.readSparseArray(Owner.class.getClassLoader());
            return new Activity(items, owners);
        }

        @Override
        public Activity[] newArray(int size) {
            return new Activity[size];
        }
    };

    /** One action of the block. */
    public abstract static class Item extends Serializer.StreamParcelableAdapter {
    }

    /** A comment: its id, its author and text, and the ids of the comments it answers (outermost first). */
    public static class Comment extends Item {
        public static final Serializer.ParcelableCreator<Comment> CREATOR = new Serializer.ParcelableCreator<Comment>() {
            @Override
            public Comment createFromSerializer(Serializer s) {
                // id, ownerId and text are read in write order, before the parent array, which is
                // written last.
                Comment c = new Comment(s.readInt(), s.readInt(), s.readString());
                // A null array means the comment had no parent chain, so parentsStack is left null
                // rather than set to an empty list.
                int[] stack = s.readIntArray();
                if (stack != null) {
                    c.parentsStack = new ArrayList<>();
                    for (int id : stack) {
                        c.parentsStack.add(id);
                    }
                }
                return c;
            }

            @Override
            public Comment[] newArray(int size) {
                return new Comment[size];
            }
        };

        public final int id;
        public final int ownerId;
        public final String text;
        public List<Integer> parentsStack;

        public Comment(int id, int ownerId, String text) {
            this.id = id;
            this.ownerId = ownerId;
            this.text = text;
        }

        @Override
        public void writeToSerializer(Serializer s) {
            s.writeInt(id);
            s.writeInt(ownerId);
            s.writeString(text);
            // Stays null when there is no chain, and the reader turns that back into a null
            // parentsStack.
            int[] stack = null;
            if (parentsStack != null) {
                stack = new int[parentsStack.size()];
                for (int i = 0; i < stack.length; i++) {
                    stack[i] = parentsStack.get(i);
                }
            }
            s.writeIntArray(stack);
        }
    }

    public final List<Item> items;
    public final SparseArray<Owner> owners;

    public Activity(List<Item> items, SparseArray<Owner> owners) {
        this.items = items;
        this.owners = owners;
    }

    /** {"type":"comment", "comment":{id, from_id, text, parents_stack}}; owners: the feed's profiles and groups by id. */
    public static Activity parse(JSONObject json, SparseArray<Owner> owners) {
        // A missing activity object gives null rather than an empty block.
        if (json == null) {
            return null;
        }
        ArrayList<Item> items = new ArrayList<>();
        JSONObject c = json.optJSONObject("comment");
        // Only type "comment" together with a comment object yields an item. Any other input gives
        // an Activity with no items and no owners.
        if ("comment".equals(json.optString("type")) && c != null) {
            Comment comment = new Comment(c.optInt("id"), c.optInt("from_id"), c.optString("text"));
            JSONArray stack = c.optJSONArray("parents_stack");
            if (stack != null) {
                comment.parentsStack = new ArrayList<>();
                // optInt gives 0 for an element that is not a number.
                for (int i = 0; i < stack.length(); i++) {
                    comment.parentsStack.add(stack.optInt(i));
                }
            }
            items.add(comment);
        }
        SparseArray<Owner> own = new SparseArray<>();
        for (Item item : items) {
            // The cast holds because the only items added above are Comment objects. An author
            // missing from owners, or a null owners map, leaves that owner out.
            Owner o = owners != null ? owners.get(((Comment) item).ownerId) : null;
            if (o != null) {
                // Keyed by the owner's own id, which is the key it was looked up by when the feed
                // map is keyed by id.
                own.put(o.id, o);
            }
        }
        return new Activity(items, own);
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeList(items);
        s.writeSparseArray(owners);
    }
}
