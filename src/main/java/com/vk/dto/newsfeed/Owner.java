/*
 * Holds an owner's id, name, photo, verification info and deactivated state. It moves them through
 * the Serializer stream in a fixed order that CREATOR mirrors.
 */
package com.vk.dto.newsfeed;

import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VerifyInfo;

/**
 * Who a post, a poll or an attachment belongs to: a user (positive id) or a community
 * (negative id), with a name and a photo.
 */
public class Owner extends Serializer.StreamParcelableAdapter {
    public static final Serializer.ParcelableCreator<Owner> CREATOR = new Serializer.ParcelableCreator<Owner>() {
        @Override
        public Owner createFromSerializer(Serializer s) {
            Owner owner = new Owner(s.readInt(), s.readString(), s.readString(),
                    s.<VerifyInfo>readParcelable(VerifyInfo.class.getClassLoader()));
            // deactivated is not a constructor argument, so it is read last and set afterwards,
            // matching its last place in writeToSerializer.
            owner.deactivated = s.readBoolean();
            return owner;
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };

    public int id;
    public String name;
    public String photo;
    public VerifyInfo verifyInfo;
    public boolean deactivated;

    public Owner(int id, String name, String photo) {
        this(id, name, photo, null);
    }

    public Owner(int id, String name, String photo, VerifyInfo verifyInfo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        // A null argument becomes a fresh VerifyInfo, so after construction verifyInfo is not null
        // and writeParcelable receives an object.
        this.verifyInfo = verifyInfo != null ? verifyInfo : new VerifyInfo();
    }

    public int getId() {
        return id;
    }

    @Override
    public void writeToSerializer(Serializer s) {
        s.writeInt(id);
        s.writeString(name);
        s.writeString(photo);
        s.writeParcelable(verifyInfo);
        s.writeBoolean(deactivated);
    }
}
