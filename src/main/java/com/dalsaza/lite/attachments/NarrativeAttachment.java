/*
 * Wraps a Narrative as a post attachment, built from the API object or the Serializer stream and
 * referenced as narrative<owner>_<id>.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.narratives.Narrative;

import org.json.JSONObject;

/**
 * A narrative attached to a post.
 */
public class NarrativeAttachment extends Attachment {
    public static final Serializer.ParcelableCreator<NarrativeAttachment> CREATOR = new Serializer.ParcelableCreator<NarrativeAttachment>() {
        @Override
        public NarrativeAttachment createFromSerializer(Serializer s) {
            // Reads id, owner id, title and the favourite flag as an int (1 is true), in the order
            // writeToSerializer writes them.
            return new NarrativeAttachment(new Narrative(s.readInt(), s.readInt(), s.readString(), s.readInt() == 1));
        }

        @Override
        public NarrativeAttachment[] newArray(int size) {
            return new NarrativeAttachment[size];
        }
    };

    public final Narrative narrative;

    public NarrativeAttachment(Narrative narrative) {
        this.narrative = narrative;
    }

    /** {id, owner_id, title, is_favorite}. */
    public NarrativeAttachment(JSONObject json) {
        // A missing title becomes "" here, since optString has no fallback, while NarrativeGetMore
        // passes null for it.
        this(new Narrative(json.optInt("id"), json.optInt("owner_id"), json.optString("title"), json.optBoolean("is_favorite")));
    }

    @Override
    public String toAttachmentString() {
        return "narrative" + narrative.getOwnerId() + "_" + narrative.getId();
    }

    @Override
    public String getDescription() {
        return "Narrative";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(narrative.getId());
        s.writeInt(narrative.getOwnerId());
        s.writeString(narrative.getTitle());
        // The flag is stored as 1 or 0 because the stream form has it as an int.
        s.writeInt(narrative.isFavorite() ? 1 : 0);
    }
}
