/*
 * Rebuilds Good objects from a Serializer and allocates Good arrays; createObject and newArray
 * only forward to createFromSerializer and createArray.
 */
package com.vk.dto.common;

import com.vk.core.serialize.Serializer;

final class GoodCreator extends Serializer.ParcelableCreator<Good> {
    public Good createFromSerializer(Serializer s) {
        return new Good(s);
    }

    public Good[] createArray(int size) {
        return new Good[size];
    }

    public Object createObject(Serializer serializer) {
        return createFromSerializer(serializer);
    }

    @Override
    public Good[] newArray(int i) {
        return createArray(i);
    }
}
