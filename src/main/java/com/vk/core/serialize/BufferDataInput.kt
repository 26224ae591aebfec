/*
 * Adapts an okio Buffer to java.io.DataInput. Booleans and chars are read as 4-byte ints, doubles
 * and floats from their raw bit patterns, and strings as a long byte count followed by that many
 * UTF-8 bytes. Every read consumes bytes from the buffer, so values must be requested in the same
 * order and widths in which they were written. readLine, readShort, the unsigned reads, skipBytes
 * and the ranged readFully call helpers that throw UnsupportedOperationException.
 */
package com.vk.core.serialize

import java.io.DataInput

import okio.Buffer

// DataInput over an okio Buffer; only the reads the serializer needs are supported.
internal class BufferDataInput(private val buffer: Buffer) : DataInput {

    override fun readBoolean(): Boolean {
        // Consumes four bytes, not the single byte of standard DataInput, and any nonzero int
        // counts as true.
        return buffer.readInt() != 0
    }

    override fun readByte(): Byte {
        return buffer.readByte()
    }

    override fun readChar(): Char {
        // toChar keeps only the low 16 bits, so 0x10041 becomes 'A'.
        return buffer.readInt().toChar()
    }

    override fun readDouble(): Double {
        return java.lang.Double.longBitsToDouble(buffer.readLong())
    }

    override fun readFloat(): Float {
        return java.lang.Float.intBitsToFloat(buffer.readInt())
    }

    override fun readFully(b: ByteArray?) {
        // A null array reads nothing and throws nothing.
        if (b != null) {
            buffer.readFully(b)
        }
    }

    override fun readFully(b: ByteArray, off: Int, len: Int) {
        unsupportedReadFullyRange(b, off, len)
    }

    override fun readInt(): Int {
        return buffer.readInt()
    }

    override fun readLine(): String? {
        return unsupportedReadLine()
    }

    override fun readLong(): Long {
        return buffer.readLong()
    }

    override fun readShort(): Short {
        return unsupportedReadShort()
    }

    override fun readUTF(): String {
        // The prefix is an 8-byte count of bytes, not characters, unlike the two-byte prefix of
        // standard UTF reads.
        val count = buffer.readLong()
        return buffer.readUtf8(count)
    }

    override fun readUnsignedByte(): Int {
        return unsupportedReadUnsignedByte()
    }

    override fun readUnsignedShort(): Int {
        return unsupportedReadUnsignedShort()
    }

    override fun skipBytes(n: Int): Int {
        return unsupportedSkipBytes(n)
    }

    fun unsupportedReadLine(): Nothing {
        throw UnsupportedOperationException()
    }

    fun unsupportedReadFullyRange(b: ByteArray, off: Int, len: Int): Nothing {
        throw UnsupportedOperationException()
    }

    fun unsupportedReadShort(): Nothing {
        throw UnsupportedOperationException()
    }

    fun unsupportedReadUnsignedByte(): Nothing {
        throw UnsupportedOperationException()
    }

    fun unsupportedReadUnsignedShort(): Nothing {
        throw UnsupportedOperationException()
    }

    fun unsupportedSkipBytes(n: Int): Nothing {
        throw UnsupportedOperationException()
    }
}
