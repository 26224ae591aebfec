/*
 * Wraps a Good as a post attachment, referenced as market<owner>_<id> and streamed as the single
 * good.
 */
package com.dalsaza.lite.attachments;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.Attachment;
import com.vk.dto.common.Good;

/**
 * A market item attached to a post.
 */
public class MarketAttachment extends Attachment {
    public static final Serializer.ParcelableCreator<MarketAttachment> CREATOR = new Serializer.ParcelableCreator<MarketAttachment>() {
        @Override
        public MarketAttachment createFromSerializer(Serializer s) {
            // Reads back the one good that writeToSerializer wrote.
            return new MarketAttachment(s.<Good>readParcelable(Good.class.getClassLoader()));
        }

        @Override
        public MarketAttachment[] newArray(int size) {
            return new MarketAttachment[size];
        }
    };

    public final Good good;

    public MarketAttachment(Good good) {
        this.good = good;
    }

    /** The statistics source of an item opened from a post. */
    public static String defaultSource() {
        // Returns "wall" whatever the item.
        return "wall";
    }

    @Override
    public String toAttachmentString() {
        // For example owner -2 and id 15 give "market-2_15".
        return "market" + good.ownerId + "_" + good.id;
    }

    @Override
    public String getDescription() {
        return "Product";
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeParcelable(good);
    }
}
