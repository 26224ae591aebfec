/*
 * Writes packet header fields at fixed offsets into a byte array the caller supplies. Bytes 0-3
 * hold an RTSP interleaved frame header and bytes 4 onward hold RTP and payload header fields. The
 * constructor zeroes the array first because several setters OR bits into bytes 4 and 5. Each
 * field should therefore be set once per fresh builder. Setters that return this can be chained
 * after create.
 */
package com.vk.media.recorder.impl.connection;

import java.util.Arrays;

class RtspBuilder {
    private byte[] buffer;

    private RtspBuilder(byte[] data) {
        // The array is kept rather than copied, so every write lands in the caller's buffer.
        Arrays.fill(data, (byte)0);
        buffer = data;
    }

    static RtspBuilder create(byte[] data) {
        return new RtspBuilder(data);
    }

    RtspBuilder setVersion(byte version) {
        // The two-bit version goes into the top bits of byte 4, so version 2 gives 0x80.
        buffer[4] |= (version & 0x03) << 6;
        return this;
    }

    RtspBuilder setSequenceNumber(int sequence) {
        buffer[6] = (byte)((sequence >> 8) & 0xff);
        buffer[7] = (byte)(sequence & 0xff);
        return this;
    }

    RtspBuilder setInterleavedHeader(int channel, int size) {
        // 0x24 is the '$' byte of interleaved framing, and size is written big-endian, so 1400
        // gives 0x05, 0x78.
        buffer[0] = (byte)0x24;
        buffer[1] = (byte)(channel & 0xff);
        buffer[2] = (byte)((size >> 8) & 0xff);
        buffer[3] = (byte)(size & 0xff);
        return this;
    }

    void setNalHeader(byte type, boolean start, boolean end) {
        // The low five bits keep the type, start sets bit 7, and end sets bit 6 only when start is
        // false; type 5 with start gives 0x85.
        buffer[17] = (byte)(type & 0x1f);
        if (start) {
            buffer[17] |= 1 << 7;
        }
        else if (end) {
            buffer[17] |= 1 << 6;
        }
    }

    void setTimestamp64(long time) {
        // This writes bytes 12 through 19, the same bytes used by setSsrc, setFuIndicator,
        // setNalHeader and setAuHeader.
        buffer[12] = (byte)((time >> 56) & 0xff);
        buffer[13] = (byte)((time >> 48) & 0xff);
        buffer[14] = (byte)((time >> 40) & 0xff);
        buffer[15] = (byte)((time >> 32) & 0xff);
        buffer[16] = (byte)((time >> 24) & 0xff);
        buffer[17] = (byte)((time >> 16) & 0xff);
        buffer[18] = (byte)((time >> 8) & 0xff);
        buffer[19] = (byte)(time & 0xff);
    }

    void setAuHeader(short size) {
        // Bytes 16-17 become 0x0010, and the size fills the top 13 bits of bytes 18-19, so size
        // 200 gives 0x06, 0x40.
        buffer[16] = 0;
        buffer[17] = (byte)0x10;
        buffer[18] = (byte)(size >> 5 & 0xff);
        buffer[19] = (byte)(size << 3 & 0xf8);
    }

    RtspBuilder setMarker(byte marker) {
        buffer[5] |= (marker & 0x01) << 7;
        return this;
    }

    RtspBuilder setTimestamp(int timestamp) {
        buffer[8] = (byte)((timestamp >> 24) & 0xff);
        buffer[9] = (byte)((timestamp >> 16) & 0xff);
        buffer[10] = (byte)((timestamp >> 8) & 0xff);
        buffer[11] = (byte)(timestamp & 0xff);
        return this;
    }

    void setAuxTimestamp(long time) {
        buffer[20] = (byte)((time >> 24) & 0xff);
        buffer[21] = (byte)((time >> 16) & 0xff);
        buffer[22] = (byte)((time >> 8) & 0xff);
        buffer[23] = (byte)(time & 0xff);
    }

    RtspBuilder setPayloadType(byte type) {
        buffer[5] |= type & 0x7f;
        return this;
    }

    RtspBuilder setSsrc(int ssrc) {
        buffer[12] = (byte)((ssrc >> 24) & 0xff);
        buffer[13] = (byte)((ssrc >> 16) & 0xff);
        buffer[14] = (byte)((ssrc >> 8) & 0xff);
        buffer[15] = (byte)(ssrc & 0xff);
        return this;
    }

    void setFuIndicator(byte type) {
        // The low bits become 28, and the two-bit type lands in bits 5-6.
        buffer[16] = (byte)0x1C;
        buffer[16] |= (type & 0x03) << 5;
    }

    void setUnitCount(int opusBufferSize) {
        // The size becomes a count of four-byte units minus one and is written over the sequence
        // bytes 6-7, so 960 gives 239.
        opusBufferSize = opusBufferSize / 4 - 1;
        buffer[6] = (byte)((opusBufferSize >> 8) & 0xff);
        buffer[7] = (byte)(opusBufferSize & 0xff);
    }

    void setFlags(byte byt) {
        buffer[5] |= byt & 0xff;
    }

    void setTimestampRaw(int ts) {
        buffer[8] = (byte)((ts >> 24) & 0xff);
        buffer[9] = (byte)((ts >> 16) & 0xff);
        buffer[10] = (byte)((ts >> 8) & 0xff);
        buffer[11] = (byte)(ts & 0xff);
    }
}
