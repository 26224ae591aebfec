/*
 * Holds one community parsed from an API JSON object and carries it through the Serializer stream.
 * The JSON constructor and PARSER fill it from the API. writeToSerializer and CREATOR write and
 * read the same fields in the same order, so a field added to one must be added to the other at
 * the same place. Equality and the hash rest on id alone.
 */
package com.dalsaza.lite.api.models;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VerifyInfo;
import com.dalsaza.lite.data.JsonParser;

import org.json.JSONObject;

/**
 * A community (API "group" object). Its id is positive; as an owner it stands under -id.
 */
public class Group extends Serializer.StreamParcelableAdapter {
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_PAGE = 1;
    public static final int TYPE_EVENT = 2;

    public static final Serializer.ParcelableCreator<Group> CREATOR = new Serializer.ParcelableCreator<Group>() {
        @Override
        public Group createFromSerializer(Serializer s) {
            Group g = new Group();
            // Fields are read in exactly the order writeToSerializer writes them; reordering
            // either side shifts every later field.
            g.id = s.readInt();
            g.name = s.readString();
            g.photo = s.readString();
            g.type = s.readInt();
            g.membersCount = s.readInt();
            g.isClosed = s.readInt();
            g.isAdmin = s.readBoolean();
            g.isMember = s.readBoolean();
            VerifyInfo v = s.readParcelable(VerifyInfo.class.getClassLoader());
            // A verify info that comes back null is replaced by an empty one, so verifyInfo is not
            // null after reading.
            g.verifyInfo = v != null ? v : new VerifyInfo();
            return g;
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    public static final JsonParser<Group> PARSER = new JsonParser<Group>() {
        @Override
        public Group parse(JSONObject json) {
            return new Group(json);
        }
    };

    public int id;
    public String name;
    public String photo;
    /** {@link #TYPE_GROUP}, {@link #TYPE_PAGE} or {@link #TYPE_EVENT}. */
    public int type;
    public int membersCount;
    /** 0 open, 1 closed, 2 private. */
    public int isClosed;
    public boolean isAdmin;
    public boolean isMember;
    public VerifyInfo verifyInfo = new VerifyInfo();

    public Group() {
    }

    public Group(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        // Takes photo_100 first, then photo_50, and null when neither key is present.
        photo = json.optString("photo_100", json.optString("photo_50", null));
        String t = json.optString("type", "group");
        // Any type other than "page" or "event", including a missing one (which defaults to
        // "group"), maps to TYPE_GROUP; for example "event" gives 2.
        type = "page".equals(t) ? TYPE_PAGE : "event".equals(t) ? TYPE_EVENT : TYPE_GROUP;
        membersCount = json.optInt("members_count");
        isClosed = json.optInt("is_closed");
        // Only the value 1 reads as true; 0, any other number or a missing key gives false.
        isAdmin = json.optInt("is_admin") == 1;
        isMember = json.optInt("is_member") == 1;
        verifyInfo.parse(json);
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeString(name);
        s.writeString(photo);
        s.writeInt(type);
        s.writeInt(membersCount);
        s.writeInt(isClosed);
        s.writeBoolean(isAdmin);
        s.writeBoolean(isMember);
        s.writeParcelable(verifyInfo);
    }

    @Override
    public boolean equals(Object o) {
        // Two groups are equal when their ids match, whatever their other fields hold; hashCode
        // returns the id so that equal groups hash alike.
        return o instanceof Group && ((Group) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
