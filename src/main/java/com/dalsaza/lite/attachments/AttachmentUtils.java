package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.articles.Article;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.Good;
import com.vk.dto.common.VideoFile;
import com.vk.dto.music.MusicTrack;
import com.vk.dto.photo.Photo;
import com.vk.dto.polls.Poll;
import com.dalsaza.lite.api.Document;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Attachments from and to the API and byte streams, and their summary text.
 */
public final class AttachmentUtils {
    private AttachmentUtils() {
    }

    /** The API's attachments array ({type, <type>: {…}}); kinds not known here are skipped. */
    public static ArrayList<Attachment> parseAttachments(JSONArray json) {
        ArrayList<Attachment> list = new ArrayList<>();
        for (int i = 0; json != null && i < json.length(); i++) {
            JSONObject o = json.optJSONObject(i);
            Attachment a = o != null ? parse(o) : null;
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    /** One attachment object; null for a kind not known here. */
    public static Attachment parse(JSONObject json) {
        String type = json.optString("type");
        JSONObject o = json.optJSONObject(type);
        if (o == null) {
            return null;
        }
        switch (type) {
            case "photo":
                return new PhotoAttachment(new Photo(o));
            case "doc":
                return o.optJSONObject("preview") != null && o.optJSONObject("preview").has("graffiti") ? new GraffitiAttachment(o)
                        : new DocumentAttachment(new Document(o));
            case "graffiti":
                return new GraffitiAttachment(o);
            case "link":
                return new LinkAttachment(o);
            case "narrative":
                return new NarrativeAttachment(o);
            case "audio":
                return new AudioAttachment(new MusicTrack(o));
            case "market":
                return new MarketAttachment(new Good(o));
            case "article":
                return new ArticleAttachment(new Article(o));
            case "geo":
                return new GeoAttachment(o);
            case "video":
                return new VideoAttachment(new VideoFile(o));
            case "poll":
                return new PollAttachment(Poll.PollParser.parse(o));
            default:
                return null;
        }
    }

    /** Writes the attachment as a byte count and its stream form. */
    public static void writeAttachment(DataOutputStream out, Attachment attachment) throws IOException {
        byte[] bytes = Serializer.serialize(attachment);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /** Reads what {@link #writeAttachment} wrote. */
    public static Attachment readAttachment(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return Serializer.deserialize(bytes, Attachment.class.getClassLoader());
    }

    /** The kinds attached, in order and once each, e.g. "Photo, Link"; "" for none. */
    public static String describeAttachments(List<? extends Attachment> attachments) {
        LinkedHashSet<String> kinds = new LinkedHashSet<>();
        if (attachments != null) {
            for (Attachment a : attachments) {
                kinds.add(a.getDescription());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String k : kinds) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(k);
        }
        return sb.toString();
    }

    /** The order a post shows them in: photos, then documents, then the rest, then places; stable within a kind. */
    public static ArrayList<Attachment> sort(List<? extends Attachment> attachments) {
        ArrayList<Attachment> sorted = new ArrayList<>();
        for (int rank = 0; rank < 4; rank++) {
            for (Attachment a : attachments) {
                if (rankOf(a) == rank) {
                    sorted.add(a);
                }
            }
        }
        return sorted;
    }

    private static int rankOf(Attachment a) {
        if (a instanceof PhotoAttachment || a instanceof PendingPhotoAttachment) {
            return 0;
        }
        if (a instanceof DocumentAttachment) {
            return 1;
        }
        return a instanceof GeoAttachment ? 3 : 2;
    }

    /** Drops repeated attachments from the list in place, keeping the first of each. */
    public static void normalize(List<? extends Attachment> attachments) {
        LinkedHashSet<Attachment> seen = new LinkedHashSet<>();
        for (int i = 0; i < attachments.size(); i++) {
            if (!seen.add(attachments.get(i))) {
                attachments.remove(i--);
            }
        }
    }
}
