package com.vk.dto.common;

import com.vk.core.serialize.Serializer;

final class GoodCreator extends Serializer.ParcelableCreator<Good> {
    public Good deserialize(Serializer s) {
        return new Good(s);
    }

    public Good[] createArray(int size) {
        return new Good[size];
    }

    public Object createObject(Serializer serializer) {
        return deserialize(serializer);
    }

    /**
     * Delegates to createArray, so the platform array factory also yields Good[] sized as
     * requested.
     */
    @Override
    public Object[] newArray(int i) {
        return createArray(i);
    }
}
