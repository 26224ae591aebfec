/*
 * Holds a feed block of recommended profiles with a title and an optional info card, and moves it
 * through Serializer. writeToSerializer writes the title, the profile list and the card in that
 * order, and CREATOR reads them back in the same order, so the two must change together. The
 * InfoCard is written as a parcelable inside the block, and its template is stored as the enum
 * ordinal.
 */
package com.vk.dto.newsfeed.entries;

import com.vk.core.serialize.Serializer;
import com.dalsaza.lite.UserProfile;

import java.util.ArrayList;

/**
 * A feed block of people to follow, optionally led by an info card (e.g. "import your contacts").
 */
public class ProfilesRecommendations extends NewsEntry {
    public static final Serializer.ParcelableCreator<ProfilesRecommendations> CREATOR = new Serializer.ParcelableCreator<ProfilesRecommendations>() {
        @Override
        public ProfilesRecommendations createFromSerializer(Serializer s) {
            // Reads title, profiles and card in the order writeToSerializer wrote them; a missing
            // list becomes an empty one in the constructor.
            return new ProfilesRecommendations(s.readString(), s.<UserProfile>readArrayList(UserProfile.class.getClassLoader()),
                    s.<InfoCard>readParcelable(InfoCard.class.getClassLoader()));
        }

        @Override
        public ProfilesRecommendations[] newArray(int size) {
            return new ProfilesRecommendations[size];
        }
    };

    /** The card shown before the profiles. */
    public static class InfoCard extends Serializer.StreamParcelableAdapter {
        /** "import" is a keyword-like name, hence import_. */
        public enum Template {
            import_, unknown
        }

        public static final Serializer.ParcelableCreator<InfoCard> CREATOR = new Serializer.ParcelableCreator<InfoCard>() {
            @Override
            public InfoCard createFromSerializer(Serializer s) {
                // The template comes back by ordinal, so reordering or inserting Template
                // constants changes how cards that were already written are read: ordinal 0 is
                // import_, 1 is unknown.
                return new InfoCard(Template.values()[s.readInt()], s.readString(), s.readString());
            }

            @Override
            public InfoCard[] newArray(int size) {
                return new InfoCard[size];
            }
        };

        public final Template template;
        public final String title;
        public final String buttonText;

        public InfoCard(Template template, String title, String buttonText) {
            this.template = template;
            this.title = title;
            this.buttonText = buttonText;
        }

        /** The template of the API name ("import"); unknown for another name. */
        public static Template templateOf(String name) {
            // Only the exact string "import" matches; null, an empty string or any other name
            // gives unknown.
            return "import".equals(name) ? Template.import_ : Template.unknown;
        }

        @Override
        public void writeToSerializer(Serializer s) {
            s.writeInt(template.ordinal());
            s.writeString(title);
            s.writeString(buttonText);
        }
    }

    public final String title;
    public final ArrayList<UserProfile> profiles;
    public final InfoCard infoCard;

    public ProfilesRecommendations(String title, ArrayList<UserProfile> profiles, InfoCard infoCard) {
        this.title = title;
        // profiles is never null afterwards, so callers can iterate it without a check, while
        // title and infoCard may stay null.
        this.profiles = profiles != null ? profiles : new ArrayList<UserProfile>();
        this.infoCard = infoCard;
    }

    @Override
    public int getType() {
        return TYPE_PROFILES_RECOMMENDATIONS;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeString(title);
        s.writeList(profiles);
        s.writeParcelable(infoCard);
    }
}
