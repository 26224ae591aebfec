/*
 * Rebuilds a StoryStatistic from a Serializer stream and makes typed arrays of it for the parcel
 * machinery.
 */
package com.vk.dto.stories.entities;

import com.vk.core.serialize.Serializer;

/**
 * Reads the seven counters of a {@link StoryStatistic} in the order it writes them.
 */
public class StoryStatisticCreator extends Serializer.ParcelableCreator<StoryStatistic> {
    @Override
    public StoryStatistic createFromSerializer(Serializer s) {
        // One class loader serves all seven reads, since each entry is a StoryStat.
        ClassLoader loader = StoryStat.class.getClassLoader();
        // Java evaluates arguments left to right, so the stream's entries fill the constructor's
        // parameters in order; reordering these reads would swap values.
        return new StoryStatistic(s.<StoryStat>readStreamParcelable(loader), s.<StoryStat>readStreamParcelable(loader),
                s.<StoryStat>readStreamParcelable(loader), s.<StoryStat>readStreamParcelable(loader), s.<StoryStat>readStreamParcelable(loader),
                s.<StoryStat>readStreamParcelable(loader), s.<StoryStat>readStreamParcelable(loader));
    }

    @Override
    public StoryStatistic[] newArray(int size) {
        return new StoryStatistic[size];
    }
}
