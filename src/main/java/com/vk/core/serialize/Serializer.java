/*
 * Moves model objects to and from two encodings, an android Parcel and an okio Buffer of bytes,
 * through one set of read and write calls. Subclasses supply only the primitives. Booleans, chars,
 * arrays, lists, sparse arrays, Java-serialized values and nested Parcelables are built here from
 * those primitives, so a model's writeToSerializer and its CREATOR's createFromSerializer give the
 * same layout in either encoding. Reads must follow the same order and calls as the writes,
 * because only lengths and class names are written, never field tags. CREATOR fields are found by
 * reflection and cached in one shared map.
 */
package com.vk.core.serialize;

import android.os.Parcel;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okio.Buffer;

/**
 * Reads and writes model objects either to an android Parcel or to a byte stream.
 * Subclasses only move primitives; everything else is built on them here, so both
 * forms share one layout.
 */
public abstract class Serializer {

    /**
     * An object that writes itself to a Serializer and is read back through its static CREATOR.
     */
    public interface StreamParcelable extends android.os.Parcelable {
        /**
         * Writes the fields in the order that the class's CREATOR reads them back in
         * createFromSerializer.
         */
        void writeToSerializer(Serializer s);
    }

    /**
     * Base for StreamParcelable models: parceling goes through the Serializer.
     */
    public static abstract class StreamParcelableAdapter extends com.vk.core.serialize.StreamParcelableAdapter {
    }

    /**
     * Rebuilds an object from a Serializer.
     */
    public interface Creator<T> {
        T createFromSerializer(Serializer s);

        /**
         * readArray calls this to get a typed array of the right length.
         */
        T[] newArray(int size);
    }

    /**
     * A Creator that also serves as the android Parcelable.Creator.
     */
    public static abstract class ParcelableCreator<T> implements Creator<T>, android.os.Parcelable.Creator<T> {
        @Override
        public final T createFromParcel(Parcel source) {
            // Wraps the parcel in a ParcelSerializer, so the parcel form goes through the same
            // createFromSerializer as the byte form.
            return createFromSerializer(new ParcelSerializer(source));
        }
    }

    /** CREATOR of each class, by class name. */
    private static final HashMap<String, Object> CREATORS = new HashMap<>();

    // ---- primitives, one per form ----

    public abstract void writeInt(int value);

    public abstract int readInt();

    public abstract void writeLong(long value);

    public abstract long readLong();

    public abstract void writeFloat(float value);

    public abstract float readFloat();

    public abstract void writeDouble(double value);

    public abstract double readDouble();

    public abstract void writeByte(byte value);

    public abstract byte readByte();

    /**
     * A null string must read back as null; each encoding marks null in its own way.
     */
    public abstract void writeString(String value);

    public abstract String readString();

    public abstract void writeByteArray(byte[] value);

    public abstract byte[] readByteArray();

    /** Writes a plain android Parcelable's own parcel form. */
    protected abstract void writeParcelableBody(android.os.Parcelable p);

    /** Reads what writeParcelableBody wrote. */
    protected abstract <T> T readParcelableBody(android.os.Parcelable.Creator<T> creator, ClassLoader loader);

    // ---- built on the primitives ----

    public void writeBoolean(boolean value) {
        // true is written as 1; on reading, any nonzero int counts as true.
        writeInt(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readInt() != 0;
    }

    public void writeChar(char value) {
        // The char is widened to a full int, and readChar keeps its low 16 bits: 'A' is written as
        // 65.
        writeInt(value);
    }

    public char readChar() {
        return (char) readInt();
    }

    public void writeIntArray(int[] value) {
        // A null array is written as count -1 and reads back as null, while an empty array writes
        // 0 and reads back empty. Example: {7, 9} is written as 2, 7, 9.
        if (value == null) {
            writeInt(-1);
            return;
        }
        writeInt(value.length);
        for (int v : value) {
            writeInt(v);
        }
    }

    public int[] readIntArray() {
        int n = readInt();
        // Any negative count means null.
        if (n < 0) {
            return null;
        }
        int[] value = new int[n];
        for (int i = 0; i < n; i++) {
            value[i] = readInt();
        }
        return value;
    }

    public void writeStringList(List<String> value) {
        if (value == null) {
            writeInt(-1);
            return;
        }
        writeInt(value.size());
        for (String v : value) {
            writeString(v);
        }
    }

    public ArrayList<String> readStringList() {
        int n = readInt();
        if (n < 0) {
            return null;
        }
        ArrayList<String> value = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            value.add(readString());
        }
        return value;
    }

    /** Same layout as writeStringList. */
    public void writeStringArray(String[] value) {
        // The values are read back with readStringList, which gives an ArrayList.
        writeStringList(value == null ? null : java.util.Arrays.asList(value));
    }

    public void writeSerializable(java.io.Serializable value) {
        // A null value goes as a null byte array, which readSerializable turns back into null.
        if (value == null) {
            writeByteArray(null);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Standard Java object serialization: the value and everything it reaches must be
            // Serializable. An IOException, such as NotSerializableException, is rethrown
            // unchecked as SerializationException.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            writeByteArray(bytes.toByteArray());
        } catch (IOException e) {
            throw new SerializationException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends java.io.Serializable> T readSerializable() {
        byte[] bytes = readByteArray();
        if (bytes == null) {
            return null;
        }
        try {
            // The cast is unchecked because of erasure, so a wrong type shows up later as a
            // ClassCastException where the caller uses the result.
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new SerializationException(e);
        }
    }

    /**
     * Writes the class name, then the object: its own stream form for a StreamParcelable,
     * its parcel form otherwise.
     */
    public void writeParcelable(android.os.Parcelable value) {
        if (value == null) {
            writeString(null);
            return;
        }
        // The runtime class name goes first so that the reader can find that class's CREATOR; a
        // subclass is read through its own CREATOR.
        writeString(value.getClass().getName());
        // A StreamParcelable writes its fields directly in this encoding. Any other Parcelable
        // goes through writeParcelableBody, which in the byte form stores marshalled parcel bytes.
        if (value instanceof StreamParcelable) {
            ((StreamParcelable) value).writeToSerializer(this);
        } else {
            writeParcelableBody(value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends android.os.Parcelable> T readParcelable(ClassLoader loader) {
        String name = readString();
        if (name == null) {
            return null;
        }
        Object creator = creatorOf(name, loader);
        // A Creator, such as a ParcelableCreator, reads straight from this serializer. Anything
        // else is cast to Parcelable.Creator, and that cast throws ClassCastException when the
        // CREATOR is neither.
        if (creator instanceof Creator) {
            return ((Creator<T>) creator).createFromSerializer(this);
        }
        return readParcelableBody((android.os.Parcelable.Creator<T>) creator, loader);
    }

    /** Reads an object written by writeParcelable with a known creator. */
    public <T> T readParcelable(Creator<T> creator) {
        // The stored class name is read and dropped, so the given creator reads what follows
        // whatever the name was; a null name gives null.
        String name = readString();
        return name == null ? null : creator.createFromSerializer(this);
    }

    public void writeStreamParcelable(StreamParcelable value) {
        writeParcelable(value);
    }

    public <T extends StreamParcelable> T readStreamParcelable(ClassLoader loader) {
        return readParcelable(loader);
    }

    public void writeStreamParcelableList(List<? extends StreamParcelable> value) {
        writeList(value);
    }

    public <T extends StreamParcelable> ArrayList<T> readStreamParcelableList(ClassLoader loader) {
        return readArrayList(loader);
    }

    /** Writes the size (-1 for null), then each element as writeParcelable does. */
    public void writeList(List<? extends android.os.Parcelable> value) {
        // Count -1 means null, as for arrays. Each element carries its own class name, so one list
        // may mix classes.
        if (value == null) {
            writeInt(-1);
            return;
        }
        writeInt(value.size());
        for (android.os.Parcelable v : value) {
            writeParcelable(v);
        }
    }

    /** Same layout as writeList. */
    public void writeTypedList(List<? extends android.os.Parcelable> value) {
        writeList(value);
    }

    /** Same layout as writeList. */
    public void writeArray(android.os.Parcelable[] value) {
        writeList(value == null ? null : java.util.Arrays.asList(value));
    }

    public <T extends android.os.Parcelable> ArrayList<T> readArrayList(ClassLoader loader) {
        int n = readInt();
        if (n < 0) {
            return null;
        }
        ArrayList<T> value = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Each element is read through the CREATOR of its own stored class; a null element
            // comes back as null.
            value.add(this.<T>readParcelable(loader));
        }
        return value;
    }

    public <T extends android.os.Parcelable> ArrayList<T> readList(ClassLoader loader) {
        return readArrayList(loader);
    }

    public <T> ArrayList<T> readArrayList(Creator<T> creator) {
        int n = readInt();
        if (n < 0) {
            return null;
        }
        ArrayList<T> value = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Every element is read by the given creator, whatever its stored class name says.
            value.add(readParcelable(creator));
        }
        return value;
    }

    public <T> T[] readArray(Creator<T> creator) {
        ArrayList<T> list = readArrayList(creator);
        // newArray gives the typed array that toArray fills; three elements lead to newArray(3).
        return list == null ? null : list.toArray(creator.newArray(list.size()));
    }

    /** Writes the size (-1 for null), then each key and value. */
    public void writeSparseArray(SparseArray<? extends android.os.Parcelable> value) {
        if (value == null) {
            writeInt(-1);
            return;
        }
        writeInt(value.size());
        for (int i = 0; i < value.size(); i++) {
            // Each key is written before its value, in index order, which SparseArray keeps sorted
            // by key; readSparseArray reads the pairs in the same order.
            writeInt(value.keyAt(i));
            writeParcelable(value.valueAt(i));
        }
    }

    public <T> SparseArray<T> readSparseArray(ClassLoader loader) {
        int n = readInt();
        if (n < 0) {
            return null;
        }
        SparseArray<T> value = new SparseArray<>(n);
        for (int i = 0; i < n; i++) {
            int key = readInt();
            value.put(key, readParcelable(loader));
        }
        return value;
    }

    // ---- entry points ----

    /** Parcels a StreamParcelable through its writeToSerializer. */
    public static void write(StreamParcelable value, Parcel dest) {
        // Only the fields are written, with no class name, so this is read back by the class's
        // CREATOR.createFromParcel, not by readParcelable.
        value.writeToSerializer(new ParcelSerializer(dest));
    }

    /** The stream form of an object, as writeParcelable writes it. */
    public static byte[] serialize(StreamParcelable value) {
        // Each call writes into a fresh Buffer, and readByteArray drains all of it into the
        // result.
        StreamSerializer s = new StreamSerializer(new Buffer());
        s.writeParcelable(value);
        return s.buffer.readByteArray();
    }

    /** The stream form of a list, as writeList writes it. */
    public static byte[] serializeList(List<? extends StreamParcelable> value) {
        StreamSerializer s = new StreamSerializer(new Buffer());
        s.writeList(value);
        return s.buffer.readByteArray();
    }

    /** Reads back what serialize wrote. */
    public static <T extends StreamParcelable> T deserialize(byte[] bytes, ClassLoader loader) {
        // Buffer.write returns the same buffer, so reading starts at the class name that serialize
        // wrote first.
        return new StreamSerializer(new Buffer().write(bytes)).readParcelable(loader);
    }

    /** Reads back what serializeList wrote. */
    public static <T extends StreamParcelable> ArrayList<T> deserializeList(byte[] bytes, ClassLoader loader) {
        // Expects the count, then each element with its class name, as serializeList wrote them.
        return new StreamSerializer(new Buffer().write(bytes)).readArrayList(loader);
    }

    /** The static CREATOR of the named class, found once and kept. */
    private static Object creatorOf(String name, ClassLoader loader) {
        // The lock guards the HashMap across threads; the reflection lookup also runs under it, so
        // two threads never load the same CREATOR at once.
        synchronized (CREATORS) {
            Object creator = CREATORS.get(name);
            if (creator != null) {
                return creator;
            }
            try {
                // The class is loaded without being initialized; reading the static field below
                // initializes it. A null loader falls back to this class's loader.
                Class<?> cls = Class.forName(name, false, loader != null ? loader : Serializer.class.getClassLoader());
                // getDeclaredField looks only at the class itself, so a class that inherits
                // CREATOR without declaring its own fails here with NoSuchFieldException, wrapped.
                Field field = cls.getDeclaredField("CREATOR");
                // Allows a CREATOR that is not public to be read.
                field.setAccessible(true);
                creator = field.get(null);
            } catch (ReflectiveOperationException e) {
                throw new SerializationException(e);
            }
            // A null CREATOR is not cached, so a later call looks it up again and fails again.
            if (creator == null) {
                throw new SerializationException(new NullPointerException("CREATOR of " + name));
            }
            // The cache is keyed by class name alone, so later lookups of that name get this
            // creator whatever loader they pass.
            CREATORS.put(name, creator);
            return creator;
        }
    }

    /**
     * Unchecked, so the read and write methods declare no exceptions; the cause holds the original
     * error.
     */
    public static class SerializationException extends RuntimeException {
        public SerializationException(Throwable cause) {
            super(cause);
        }
    }

    /** The parcel form. */
    private static final class ParcelSerializer extends Serializer {
        private final Parcel parcel;

        ParcelSerializer(Parcel parcel) {
            this.parcel = parcel;
        }

        @Override public void writeInt(int value) { parcel.writeInt(value); }
        @Override public int readInt() { return parcel.readInt(); }
        @Override public void writeLong(long value) { parcel.writeLong(value); }
        @Override public long readLong() { return parcel.readLong(); }
        @Override public void writeFloat(float value) { parcel.writeFloat(value); }
        @Override public float readFloat() { return parcel.readFloat(); }
        @Override public void writeDouble(double value) { parcel.writeDouble(value); }
        @Override public double readDouble() { return parcel.readDouble(); }
        @Override public void writeByte(byte value) { parcel.writeByte(value); }
        @Override public byte readByte() { return parcel.readByte(); }
        @Override public void writeString(String value) { parcel.writeString(value); }
        @Override public String readString() { return parcel.readString(); }
        @Override public void writeByteArray(byte[] value) { parcel.writeByteArray(value); }
        /**
         * createByteArray gives null for an array that was written as null.
         */
        @Override public byte[] readByteArray() { return parcel.createByteArray(); }

        @Override
        protected void writeParcelableBody(android.os.Parcelable p) {
            p.writeToParcel(parcel, 0);
        }

        @Override
        protected <T> T readParcelableBody(android.os.Parcelable.Creator<T> creator, ClassLoader loader) {
            // A ClassLoaderCreator also gets the loader, for classes nested in the object.
            if (creator instanceof android.os.Parcelable.ClassLoaderCreator) {
                return ((android.os.Parcelable.ClassLoaderCreator<T>) creator).createFromParcel(parcel, loader);
            }
            return creator.createFromParcel(parcel);
        }
    }

    /**
     * The byte form: big-endian ints and longs; a string is an 8-byte byte count (-1 for null)
     * and UTF-8; it is read through BufferDataInput.
     */
    private static final class StreamSerializer extends Serializer {
        /**
         * Writes append to this buffer; reads through in consume it from the front.
         */
        final Buffer buffer;
        private final BufferDataInput in;

        StreamSerializer(Buffer buffer) {
            this.buffer = buffer;
            this.in = new BufferDataInput(buffer);
        }

        @Override public void writeInt(int value) { buffer.writeInt(value); }
        @Override public int readInt() { return in.readInt(); }
        @Override public void writeLong(long value) { buffer.writeLong(value); }
        @Override public long readLong() { return in.readLong(); }
        /**
         * Stores the float's raw IEEE bits as a 4-byte big-endian int, so -0.0 and NaN keep their
         * bits.
         */
        @Override public void writeFloat(float value) { buffer.writeInt(Float.floatToIntBits(value)); }
        @Override public float readFloat() { return in.readFloat(); }
        @Override public void writeDouble(double value) { buffer.writeLong(Double.doubleToLongBits(value)); }
        @Override public double readDouble() { return in.readDouble(); }
        @Override public void writeByte(byte value) { buffer.writeByte(value); }
        @Override public byte readByte() { return in.readByte(); }

        @Override
        public void writeString(String value) {
            if (value == null) {
                // Null is an 8-byte length of -1.
                buffer.writeLong(-1);
                return;
            }
            // The length counts UTF-8 bytes, not chars: "né" is written with length 3, because é
            // takes two bytes.
            byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            buffer.writeLong(bytes.length);
            buffer.write(bytes);
        }

        @Override
        public String readString() {
            try {
                // peek reads the length without consuming it. When it is negative, the 8 bytes are
                // skipped and null is returned; otherwise the length stays in place for
                // in.readUTF. With fewer than 8 bytes left, the EOFException is wrapped.
                if (buffer.peek().readLong() < 0) {
                    buffer.skip(8);
                    return null;
                }
            } catch (IOException e) {
                throw new SerializationException(e);
            }
            return in.readUTF();
        }

        @Override
        public void writeByteArray(byte[] value) {
            if (value == null) {
                // Byte arrays carry a 4-byte length, unlike the 8-byte string length; -1 means
                // null.
                writeInt(-1);
                return;
            }
            writeInt(value.length);
            buffer.write(value);
        }

        @Override
        public byte[] readByteArray() {
            int n = readInt();
            if (n < 0) {
                return null;
            }
            byte[] value = new byte[n];
            in.readFully(value);
            return value;
        }

        @Override
        protected void writeParcelableBody(android.os.Parcelable p) {
            // obtain takes a Parcel from the pool; the finally block recycles it even when
            // writeToParcel throws.
            Parcel parcel = Parcel.obtain();
            try {
                p.writeToParcel(parcel, 0);
                // The marshalled parcel is stored as a length-prefixed byte array, which
                // readParcelableBody unmarshalls.
                writeByteArray(parcel.marshall());
            } finally {
                parcel.recycle();
            }
        }

        @Override
        protected <T> T readParcelableBody(android.os.Parcelable.Creator<T> creator, ClassLoader loader) {
            byte[] bytes = readByteArray();
            Parcel parcel = Parcel.obtain();
            try {
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the position at the end of the data, so without this reset the
                // creator would read past it.
                parcel.setDataPosition(0);
                // Reuses the parcel form's choice between ClassLoaderCreator and a plain creator.
                return new ParcelSerializer(parcel).readParcelableBody(creator, loader);
            } finally {
                // The parcel is recycled once the creator returns, so the built object must not
                // keep a reference to it.
                parcel.recycle();
            }
        }
    }
}
