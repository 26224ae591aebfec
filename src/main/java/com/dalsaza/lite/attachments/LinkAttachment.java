package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.Image;
import com.dalsaza.lite.data.PostInteract;

import org.json.JSONObject;

/**
 * A web link attached to a post, with its page title and picture.
 */
public class LinkAttachment extends Attachment {
    public static final Serializer.ParcelableCreator<LinkAttachment> CREATOR = new Serializer.ParcelableCreator<LinkAttachment>() {
        @Override
        public LinkAttachment createFromSerializer(Serializer s) {
            LinkAttachment a = new LinkAttachment(new Link(s.readString(), s.readString()), s.readString(), s.readString(),
                    s.readString(), s.<Image>readParcelable(Image.class.getClassLoader()));
            a.previewPage = s.readString();
            a.trackCode = s.readString();
            a.postInteract = s.readParcelable(PostInteract.class.getClassLoader());
            return a;
        }

        @Override
        public LinkAttachment[] newArray(int size) {
            return new LinkAttachment[size];
        }
    };

    /** The address and where it was followed from. */
    public static class Link {
        public final String url;
        public final String ref;

        public Link(String url, String ref) {
            this.url = url;
            this.ref = ref;
        }
    }

    public final Link link;
    public final String title;
    /** The page's own title, shown on the opened page. */
    public final String pageTitle;
    /** How the link opens ("internal", "external" …); empty opens it as the app decides. */
    public final String target;
    public final Image photo;
    /** An instant view of the page, opened in the app instead of the browser. */
    public String previewPage;
    public String trackCode;
    public PostInteract postInteract;

    public LinkAttachment(Link link, String title, String pageTitle, String target, Image photo) {
        this.link = link;
        this.title = title;
        this.pageTitle = pageTitle;
        this.target = target;
        this.photo = photo;
    }

    /** {url, title, caption, target, photo{sizes[]}, preview_page}. */
    public LinkAttachment(JSONObject json) {
        this(new Link(json.optString("url"), json.optString("ref", null)), json.optString("title"), json.optString("caption", json.optString("title")),
                json.optString("target"), json.optJSONObject("photo") != null ? new Image(json.optJSONObject("photo").optJSONArray("sizes")) : null);
        previewPage = json.optString("preview_page", null);
    }

    @Override
    public String toAttachmentString() {
        return link.url;
    }

    @Override
    public String getDescription() {
        return "Link";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(link.url);
        s.writeString(link.ref);
        s.writeString(title);
        s.writeString(pageTitle);
        s.writeString(target);
        s.writeParcelable(photo);
        s.writeString(previewPage);
        s.writeString(trackCode);
        s.writeParcelable(postInteract);
    }
}
