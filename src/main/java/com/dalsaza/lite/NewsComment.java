/*
 * Holds one comment, built either from an API JSON object or from a Serializer stream. CREATOR
 * reads the fields in exactly the order writeToSerializer writes them (id, uid, time, text,
 * attachments), so the two must always change together. Without a matching order, every field
 * after the first mismatch would be read as the wrong one.
 */
package com.dalsaza.lite;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.dalsaza.lite.attachments.AttachmentUtils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A comment under a post, a photo, a video or a topic.
 */
public class NewsComment extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<NewsComment> CREATOR = new Serializer.ParcelableCreator<NewsComment>() {
        @Override
        public NewsComment createFromSerializer(Serializer s) {
            NewsComment c = new NewsComment();
            // Read order must match writeToSerializer field for field.
            c.id = s.readInt();
            c.uid = s.readInt();
            c.time = s.readInt();
            c.text = s.readString();
            ArrayList<Attachment> a = s.readArrayList(Attachment.class.getClassLoader());
            // A null list from the stream becomes an empty one, so readers can iterate without a
            // null check.
            c.attachments = a != null ? a : new ArrayList<Attachment>();
            return c;
        }

        @Override
        public NewsComment[] newArray(int size) {
            return new NewsComment[size];
        }
    };

    public int id;
    /** The author (negative for a community). */
    public int uid;
    /** Unix seconds. */
    public int time;
    public String text = "";
    public ArrayList<Attachment> attachments = new ArrayList<>();

    public NewsComment() {
    }

    /** {id, from_id, date, text, attachments[]}. */
    public NewsComment(JSONObject json) {
        // Missing keys give 0 for the numbers and "" for text, because optInt and optString fall
        // back to those.
        id = json.optInt("id");
        uid = json.optInt("from_id");
        time = json.optInt("date");
        text = json.optString("text");
        attachments = AttachmentUtils.parseAttachments(json.optJSONArray("attachments"));
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(uid);
        s.writeInt(time);
        s.writeString(text);
        // Written last, because CREATOR reads the list last.
        s.writeList(attachments);
    }
}
