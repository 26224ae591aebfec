/*
 * Builds a post from a wall or feed JSON object, resolving owner and publisher from the feed's
 * owner map, and moves every field through the Serializer stream in one fixed order. The JSON
 * constructor folds the comments, likes and can_delete permissions into a Flags bit set. It hands
 * sub-objects to Activity.parse, Poster.parse, AttachmentUtils and CommentPreview. Equality and
 * hashCode use only ownerId and postId, so two copies of the same post compare equal whatever
 * their counts or text.
 */
package com.vk.dto.newsfeed.entries;

import android.util.SparseArray;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.newsfeed.Activity;
import com.vk.dto.newsfeed.CommentPreview;
import com.vk.dto.newsfeed.Flags;
import com.vk.dto.newsfeed.Likable;
import com.vk.dto.newsfeed.Owner;
import com.dalsaza.lite.UserProfile;
import com.dalsaza.lite.attachments.AttachmentUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A wall post (API "post" object, also a feed item of type "post"). Its owner is the wall, its
 * publisher who posted it there.
 */
public class Post extends NewsEntry implements Likable {
    /** Flags: the viewer may share, comment, moderate. */
    public static final int FLAG_CAN_SHARE = 1;
    public static final int FLAG_CAN_COMMENT = 2;
    public static final int FLAG_CAN_MODERATE = 131072;

    public static final Serializer.ParcelableCreator<Post> CREATOR = new Serializer.ParcelableCreator<Post>() {
        @Override
        public Post createFromSerializer(Serializer s) {
            return new Post(s);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    private int ownerId;
    private int postId;
    private int authorId;
    private int date;
    private String text;
    private String title;
    private String postType;
    private final Flags flags;
    private int likesCount;
    private boolean liked;
    private int commentsCount;
    private Owner owner;
    private Owner publisher;
    private Activity activity;
    private CommentPreview commentPreview;
    private Poster poster;
    private ArrayList<Attachment> attachments;

    /**
     * owners: the feed's profiles and groups by id (groups negative); profiles: the same as
     * UserProfiles, for the comment preview.
     */
    public Post(JSONObject json, SparseArray<Owner> owners, SparseArray<UserProfile> profiles) {
        // owner_id is preferred. Without it source_id is used, and the value is 0 if neither key
        // is present.
        ownerId = json.has("owner_id") ? json.optInt("owner_id") : json.optInt("source_id");
        // post_id if present, otherwise id.
        postId = json.has("post_id") ? json.optInt("post_id") : json.optInt("id");
        // When from_id is absent the owner counts as the author, so authorId equals ownerId.
        authorId = json.optInt("from_id", ownerId);
        date = json.optInt("date");
        text = json.optString("text");
        title = json.optString("title", null);
        // post_type defaults to "post", and title is null when absent.
        postType = json.optString("post_type", "post");
        // Permission bits are gathered in f and set into flags once, because flags is final.
        // Example: comments.can_post 1 and likes.can_publish 1 with no can_delete give f = 2 | 1 =
        // 3.
        int f = 0;
        JSONObject comments = json.optJSONObject("comments");
        if (comments != null) {
            commentsCount = comments.optInt("count");
            if (comments.optInt("can_post") == 1) {
                f |= FLAG_CAN_COMMENT;
            }
        }
        JSONObject likes = json.optJSONObject("likes");
        if (likes != null) {
            likesCount = likes.optInt("count");
            liked = likes.optInt("user_likes") == 1;
            if (likes.optInt("can_publish") == 1) {
                f |= FLAG_CAN_SHARE;
            }
        }
        // can_delete is accepted either as a boolean true or as the number 1.
        if (json.optBoolean("can_delete") || json.optInt("can_delete") == 1) {
            f |= FLAG_CAN_MODERATE;
        }
        flags = new Flags(f);
        // Without an owner map, owner and publisher both stay null. A map that lacks an id also
        // gives null for that one.
        if (owners != null) {
            owner = owners.get(ownerId);
            publisher = owners.get(authorId);
        }
        // Activity.parse receives the same owner map, and returns null when the post has no
        // activity object.
        activity = Activity.parse(json.optJSONObject("activity"), owners);
        poster = Poster.parse(json.optJSONObject("poster"));
        attachments = AttachmentUtils.parseAttachments(json.optJSONArray("attachments"));
        // Only the first element of comments.list becomes the preview. It stays null when there is
        // no list or when the first element is not an object.
        JSONObject last = comments != null && comments.optJSONArray("list") != null ? comments.optJSONArray("list").optJSONObject(0) : null;
        if (last != null) {
            commentPreview = new CommentPreview(last, profiles);
        }
    }

    public Post(Serializer s) {
        ownerId = s.readInt();
        postId = s.readInt();
        authorId = s.readInt();
        date = s.readInt();
        text = s.readString();
        title = s.readString();
        postType = s.readString();
        // Flags travels as its int value, so every bit survives the round trip.
        flags = new Flags(s.readInt());
        likesCount = s.readInt();
        liked = s.readBoolean();
        commentsCount = s.readInt();
        owner = s.readParcelable(Owner.class.getClassLoader());
        publisher = s.readParcelable(Owner.class.getClassLoader());
        activity = s.readParcelable(Activity.class.getClassLoader());
        commentPreview = s.readParcelable(CommentPreview.class.getClassLoader());
        poster = s.readParcelable(Poster.class.getClassLoader());
        // The read order here matches writeToSerializer field for field.
        attachments = s.readArrayList(Attachment.class.getClassLoader());
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(ownerId);
        s.writeInt(postId);
        s.writeInt(authorId);
        s.writeInt(date);
        s.writeString(text);
        s.writeString(title);
        s.writeString(postType);
        s.writeInt(flags.getValue());
        s.writeInt(likesCount);
        s.writeBoolean(liked);
        s.writeInt(commentsCount);
        s.writeParcelable(owner);
        s.writeParcelable(publisher);
        s.writeParcelable(activity);
        s.writeParcelable(commentPreview);
        s.writeParcelable(poster);
        s.writeList(attachments);
    }

    @Override
    public int getType() {
        return TYPE_POST;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public int getPostId() {
        return postId;
    }

    /** Who wrote the post (from_id). */
    public int getAuthorId() {
        return authorId;
    }

    public int getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    /** "post", "topic", "market", … */
    public String getPostType() {
        return postType;
    }

    public Flags getFlags() {
        return flags;
    }

    @Override
    public int getLikesCount() {
        return likesCount;
    }

    @Override
    public boolean isLiked() {
        return liked;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    /** The wall the post stands on. */
    public Owner getOwner() {
        return owner;
    }

    /** Who published the post. */
    public Owner getPublisher() {
        return publisher;
    }

    public Activity getActivity() {
        return activity;
    }

    public CommentPreview getCommentPreview() {
        return commentPreview;
    }

    public Poster getPoster() {
        return poster;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Post && ((Post) o).ownerId == ownerId && ((Post) o).postId == postId;
    }

    @Override
    public int hashCode() {
        // Example: postId 5 and ownerId -10 give 31 * 5 - 10 = 145.
        return 31 * postId + ownerId;
    }
}
