/*
 * Holds a data array with an offset and decode and presentation times, which are -1 when unset.
 * Equality compares the offset and both times but ignores the array.
 */
package com.vk.media.recorder.impl.connection;

class Sample {
    public byte[] data;
    public int offset = 0;
    public int dts = -1;
    public int pts = -1;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Sample sample = (Sample) o;

        return offset == sample.offset &&
                dts == sample.dts &&
                pts == sample.pts;
    }
}
