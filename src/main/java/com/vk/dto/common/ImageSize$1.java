package com.vk.dto.common;

import com.vk.core.serialize.Serializer;

/**
 * The CREATOR of {@link ImageSize}.
 */
final class ImageSize$1 extends Serializer.ParcelableCreator<ImageSize> {
    @Override
    public ImageSize createFromSerializer(Serializer s) {
        return new ImageSize(s);
    }

    @Override
    public ImageSize[] newArray(int size) {
        return new ImageSize[size];
    }
}
