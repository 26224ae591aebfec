/*
 * Wraps one VideoFile as a Block, so that it can be a cell of a row, taking the video's id and
 * title as the block's id and title. It spans one column and offers one picture for prefetching,
 * the thumb. The Serializer constructor reads the base fields and then the VideoFile, the same
 * order writeToSerializer writes them.
 */
package com.vk.catalog.video.model;

import com.vk.catalog.core.model.Block;
import com.vk.core.images.PrefetchImageProvider;
import com.vk.core.serialize.Serializer;
import com.vk.dto.common.VideoFile;

/**
 * One video of a videos block, as a cell of the block's row. (Java, so that the block's
 * row/column/picture methods also serve as the prefetch provider's.)
 */
public class BlockVideo extends Block implements PrefetchImageProvider {
    public static final String TYPE = "video";

    public static final Serializer.Creator<BlockVideo> CREATOR = new Serializer.Creator<BlockVideo>() {
        @Override
        public BlockVideo createFromSerializer(Serializer s) {
            return new BlockVideo(s);
        }

        @Override
        public BlockVideo[] newArray(int size) {
            return new BlockVideo[size];
        }
    };

    public final VideoFile video;

    public BlockVideo(VideoFile video) {
        // No cursor and a count of 0, since a single video has no pages of its own.
        super(video.videoId, TYPE, video.title, null, 0);
        this.video = video;
    }

    /**
     * Private; other code builds instances from a stream through CREATOR.
     */
    private BlockVideo(Serializer s) {
        super(s);
        video = s.readParcelable(VideoFile.CREATOR);
    }

    @Override
    public void writeToSerializer(Serializer s) {
        super.writeToSerializer(s);
        s.writeParcelable(video);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public String getImageUrl(int index, int width) {
        // Only index 0 has a picture, whatever the width; every other index gives null.
        return index == 0 ? video.thumb : null;
    }
}
