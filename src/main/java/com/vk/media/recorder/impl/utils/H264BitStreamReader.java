/*
 * Reads bits from the first length bytes of data, most significant bit first, using one cursor
 * (bytePos, bitPos) that every read shares and moves forward. readBit, readBits and readByte
 * return fixed-width values. readUE and readSE decode Exp-Golomb codes: they count leading zeros
 * and then read that many more bits. Checked reads call canRead first and throw
 * H264BitStreamReaderException if the request would pass the end. skipBits moves the cursor
 * without any check.
 */
package com.vk.media.recorder.impl.utils;

class H264BitStreamReader {

    /**
     * lowBitMasks[k] keeps the low 8-k bits of a byte and highBitMasks[k] keeps its high k bits;
     * the reads use them to split bytes at bitPos.
     */
    static final int[] lowBitMasks = {0xff, 0x7f, 0x3f, 0x1f, 0x0f, 0x07, 0x03, 0x01};
    static final int[] highBitMasks = {0x00, 0x80, 0xc0, 0xe0, 0xf0, 0xf8, 0xfc, 0xfe, 0xff};

    /**
     * bytePos counts whole bytes consumed; bitPos (0..7) counts bits already read from
     * data[bytePos].
     */
    int bytePos = 0;
    int bitPos = 0;
    byte[] data;
    int length;

    H264BitStreamReader(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    int readByte() throws H264BitStreamReaderException {
        if(!canRead(Byte.SIZE)) {
            throw new H264BitStreamReaderException();
        }
        int result = data[bytePos] & 0xff;
        // When the cursor is mid-byte, the 8 bits span two bytes: the low 8-bitPos bits of this
        // byte, then the high bitPos bits of the next. canRead has already guaranteed that the
        // next byte exists.
        if (bitPos != 0) {
            int part1 = (data[bytePos] & lowBitMasks[bitPos]) << bitPos;
            int part2 = (data[bytePos + 1] & highBitMasks[bitPos]) >> (8 - bitPos);
            result = part1 | part2;
        }
        bytePos += 1;
        return result;
    }

    /**
     * Carries overflowing bits into bytePos; for example, bitPos 6 plus a count of 5 gives
     * bytePos+1 and bitPos 3.
     */
    void skipBits(int count) {
        bytePos += count / 8;
        bitPos += count % 8;
        bytePos += bitPos / 8;
        bitPos %= 8;
    }

    int readBit() throws H264BitStreamReaderException {
        if(!canRead(1)) {
            throw new H264BitStreamReaderException();
        }
        int result = (data[bytePos] >> (7 - bitPos)) & 0x01;
        skipBits(1);
        return result;
    }

    boolean canRead(int size) {
        if (size <= 0) {
            return false;
        }

        // Compares in bits as longs so large positions cannot overflow; a size of 0 or less
        // reports false, so a zero-bit checked skip throws.
        return (long) bytePos * Byte.SIZE + bitPos + size <= (long) length * Byte.SIZE;
    }

    // Unsigned Exp-Golomb code
    int readUE() throws H264BitStreamReaderException {
        int leadingZeroBits = 0;
        // Counts 0 bits and consumes the terminating 1; 32 zeros in a row end the loop and are
        // rejected below.
        for (int bit = readBit(); bit == 0 && leadingZeroBits <= Integer.SIZE - 1; bit = readBit(), leadingZeroBits++) {
        }

        if (leadingZeroBits > Integer.SIZE - 1) {
            throw new H264BitStreamReaderException();
        }

        int bitsLeft = leadingZeroBits;
        int result = 0;

        // Reads the leadingZeroBits suffix bits, taking whole bytes first and the remaining 0..7
        // bits through readBits.
        while (bitsLeft >= Byte.SIZE) {
            int byteValue = readByte();
            result += byteValue << (bitsLeft - Byte.SIZE);
            bitsLeft -= Byte.SIZE;
        }
        if (bitsLeft > 0) {
            result += readBits(bitsLeft);
        }
        // Example: bits 00111 give 2 leading zeros and suffix 11 = 3, so (1<<2)+3-1 = 6.
        return (1 << leadingZeroBits) + result - 1;
    }

    int readBits(int size) throws H264BitStreamReaderException {
        if(!canRead(size)) {
            throw new H264BitStreamReaderException();
        }
        int result = data[bytePos];
        if (bitPos != 0) {
            // The read crosses into the next byte. At bitPos 3, a 7-bit read sets size to 2 and
            // takes this byte's low 5 bits shifted left 2, plus the next byte's top 2 bits; the
            // skip then advances the full 7.
            if (size > Byte.SIZE - bitPos) {
                size -= (Byte.SIZE - bitPos);
                int part1 = (data[bytePos] & lowBitMasks[bitPos]) << size;
                int part2 = (data[bytePos + 1] & highBitMasks[size]) >> (Byte.SIZE - size);
                result = part1 + part2;
                skipBits(size + Byte.SIZE - bitPos);
            } else {
                result = data[bytePos] & lowBitMasks[bitPos];
                result = result & highBitMasks[size + bitPos];
                result = result >> (Byte.SIZE - bitPos - size);
                skipBits(size);
            }
        } else {
            result = (data[bytePos] & highBitMasks[size]) >> (Byte.SIZE - size);
            skipBits(size);
        }
        return  result;
    }

    // Signed Exp-Golomb code
    int readSE() throws H264BitStreamReaderException {
        final int golomb = readUE();
        if (golomb == 0) {
            return 0;
        }
        // Maps code numbers 1, 2, 3, 4 to 1, -1, 2, -2: odd codes are positive, even codes
        // negative.
        return (golomb % 2 == 0) ? -(golomb / 2) : (golomb / 2 + 1);
    }

    /**
     * Unlike skipBits, fails before moving the cursor when fewer than amount bits remain.
     */
    void skipBitsChecked(int amount) throws H264BitStreamReaderException {
        if(!canRead(amount)) {
            throw new H264BitStreamReaderException();
        }
        skipBits(amount);
    }

    /** Thrown when a read runs past the end of the data. */
    static class H264BitStreamReaderException extends Exception {
    }
}
