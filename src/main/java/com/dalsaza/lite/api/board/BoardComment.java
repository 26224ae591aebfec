/*
 * A board comment that CREATOR rebuilds from a Serializer stream in the same order
 * writeToSerializer writes it: id, topicId, text, then the attachment list. Attachments start as
 * an empty list and are only ever added to.
 */
package com.dalsaza.lite.api.board;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;

import java.util.ArrayList;

/**
 * A comment in a community's board topic.
 */
public class BoardComment extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<BoardComment> CREATOR = new Serializer.ParcelableCreator<BoardComment>() {
        @Override
        public BoardComment createFromSerializer(Serializer s) {
            // Java evaluates arguments left to right, so id, topicId and text are read in the
            // order they were written.
            BoardComment c = new BoardComment(s.readInt(), s.readInt(), s.readString());
            ArrayList<Attachment> attachments = s.readArrayList(Attachment.class.getClassLoader());
            // A null list from the stream leaves attachments empty, not null.
            if (attachments != null) c.attachments.addAll(attachments);
            return c;
        }

        @Override
        public BoardComment[] newArray(int size) {
            return new BoardComment[size];
        }
    };

    public int id;
    public int topicId;
    public String text;
    public ArrayList<Attachment> attachments = new ArrayList<>();

    public BoardComment(int id, int topicId, String text) {
        this.id = id;
        this.topicId = topicId;
        this.text = text;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeInt(topicId);
        s.writeString(text);
        s.writeList(attachments);
    }
}
