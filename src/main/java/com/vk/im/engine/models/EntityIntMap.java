/*
 * Holds lookup results per int key in three parts: a sparse array of cached values, a set of keys
 * known to be missing, and a set of keys whose values are expired. A key counts as contained if it
 * appears in any part. put settles a miss by storing the value and dropping the key from missed,
 * but any expired mark remains. merge, putAll and copyEntry combine maps with different
 * precedence. read and write serialize the parts in a fixed order: expired, missed, then cached.
 */
package com.vk.im.engine.models;

import android.util.SparseArray;

import com.vk.core.extensions.SparseArrayExt;
import com.vk.core.serialize.Serializer;
import com.vk.im.engine.utils.collection.IntArraySet;
import com.vk.im.engine.utils.collection.IntCollection;
import com.vk.im.engine.utils.collection.IntSet;
import com.vk.im.engine.utils.collection.SparseUtils;

import java.util.Collection;

public class EntityIntMap<V> {
    public SparseArray<V> cached;
    public IntSet missed;
    public IntSet expired;
    /**
     * Must mirror write exactly. It reads expired, then missed, then cached, and uses the class
     * loader of cls for the values.
     */
    public static <T extends Serializer.StreamParcelable> EntityIntMap<T> read(Serializer s, Class<T> cls) {
        EntityIntMap<T> entityIntMap = new EntityIntMap<>();
        entityIntMap.expired = IntArraySet.fromArray(s.readIntArray());
        entityIntMap.missed = IntArraySet.fromArray(s.readIntArray());
        entityIntMap.cached = s.readSparseArray(cls.getClassLoader());
        return entityIntMap;
    }

    /**
     * read depends on this field order, so reordering either side breaks deserialization.
     */
    public static <T extends Serializer.StreamParcelable> void write(EntityIntMap<T> entityIntMap, Serializer s) {
        s.writeIntArray(entityIntMap.expired.toArray());
        s.writeIntArray(entityIntMap.missed.toArray());
        s.writeSparseArray(entityIntMap.cached);
    }

    public EntityIntMap() {
        this(0);
    }

    /**
     * The capacity i presizes all three collections.
     */
    public EntityIntMap(int i) {
        this.missed = new IntArraySet(i);
        this.expired = new IntArraySet(i);
        this.cached = new SparseArray(i);
    }

    /**
     * Keeps the caller's array rather than copying it, so later puts land in that same
     * SparseArray.
     */
    public EntityIntMap(SparseArray<V> sparseArray) {
        this.missed = new IntArraySet();
        this.expired = new IntArraySet();
        this.cached = sparseArray;
    }

    /**
     * Stores the three references as given, so the caller's sets and array are shared with this
     * map.
     */
    public EntityIntMap(SparseArray<V> sparseArray, IntSet missed, IntSet expired) {
        this.missed = missed;
        this.expired = expired;
        this.cached = sparseArray;
    }

    /**
     * Builds new sets and a new array sized to the source's cached count, so later changes to
     * either map's containers do not reach the other.
     */
    public EntityIntMap(EntityIntMap<V> entityIntMap) {
        this.missed = new IntArraySet(entityIntMap.missed);
        this.expired = new IntArraySet(entityIntMap.expired);
        this.cached = new SparseArray(entityIntMap.cachedSize());
        SparseArrayExt.putAll(this.cached, entityIntMap.cached);
    }

    public V get(int i) {
        return this.cached.get(i);
    }

    /**
     * Keeps the input keys that this map knows in any part. For input {1,2,3} with only 2 cached,
     * the result is {2}. An empty input or no matches gives a new empty set.
     */
    public IntSet filterPresent(IntCollection intCollection) {
        IntArraySet intArraySet = null;
        for (int i = 0; i < intCollection.size(); i++) {
            int d = intCollection.get(i);
            if (contains(d)) {
                if (intArraySet == null) {
                    intArraySet = new IntArraySet();
                }
                intArraySet.add(d);
            }
        }
        return intArraySet != null ? intArraySet : new IntArraySet(0);
    }

    public void clear() {
        this.missed.clear();
        this.expired.clear();
        this.cached.clear();
    }

    public int cachedSize() {
        return this.cached.size();
    }

    public SparseArray<V> getCached() {
        return this.cached;
    }

    public boolean isEmpty() {
        return this.missed.isEmpty() && this.expired.isEmpty() && this.cached.size() == 0;
    }

    public EntityIntMap<V> copy() {
        return new EntityIntMap(this);
    }

    /**
     * Storing a value clears an earlier miss for the key but leaves an expired mark in place.
     */
    public void put(int i, V v) {
        this.cached.put(i, v);
        this.missed.remove(i);
    }

    /**
     * Only true acts; false never removes an existing expired mark.
     */
    public void setExpired(int i, boolean z) {
        if (z) {
            addExpired(i);
        }
    }

    /**
     * Unions the missed and expired sets and merges the cached array through SparseUtils.copyInto.
     * Keys that the source has values for are not removed from this map's marks. A null argument
     * throws IllegalArgumentException.
     */
    public void putAll(EntityIntMap<V> from) {
        if (from != null) {
            this.missed.addAll(from.missed);
            this.expired.addAll(from.expired);
            SparseUtils.copyInto(this.cached, from.cached);
            return;
        }
        throw new IllegalArgumentException("from is null");
    }

    /**
     * Makes this map's state for the key match the source's: each part is cleared for the key,
     * then set only if the source has it. A key cached here but only missed in from ends up missed
     * with no value. Keys unknown to from leave this map untouched.
     */
    public void copyEntry(EntityIntMap<V> from, int key) {
        if (from.notContains(key)) {
            return;
        }
        this.missed.remove(key);
        if (from.missed.contains(key)) {
            this.missed.add(key);
        }
        this.expired.remove(key);
        if (from.expired.contains(key)) {
            this.expired.add(key);
        }
        this.cached.remove(key);
        V obj = from.cached.get(key);
        if (obj != null) {
            this.cached.put(key, obj);
        }
    }

    public void copyEntries(EntityIntMap<V> from, IntCollection intCollection) {
        for (int i = 0; i < intCollection.size(); i++) {
            copyEntry(from, intCollection.get(i));
        }
    }

    /**
     * Copies entry by entry only the keys both maps know and returns them. Keys that are only
     * expired in from are not found by intersectKeys, so they are never copied.
     */
    public IntCollection copyKeys(EntityIntMap<V> from) {
        IntCollection intersectKeys = intersectKeys(from);
        if (intersectKeys.isNotEmpty()) {
            copyEntries(from, intersectKeys);
        }
        return intersectKeys;
    }

    public EntityValue<V> toEntityValue(int key) {
        return new EntityValue(get(key), isExpired(key));
    }

    /**
     * Holds missed plus cached keys; a key that is only expired is left out.
     */
    public IntSet getKeys() {
        IntSet intArraySet = new IntArraySet();
        intArraySet.addAll(this.missed);
        SparseUtils.collectKeys(this.cached, intArraySet);
        return intArraySet;
    }

    public Collection<V> values() {
        return SparseArrayExt.values(this.cached);
    }

    // True when the key is unknown to this map or marked as missed.
    public boolean hasEntry(int i) {
        return notContains(i) || this.missed.contains(i);
    }

    public boolean isExpired(int i) {
        return this.expired.contains(i);
    }

    /**
     * Stale means expired, unknown or missed, so only a key that is cached and not expired is
     * fresh.
     */
    public boolean isStale(int i) {
        return isExpired(i) || hasEntry(i);
    }

    public boolean hasMissed() {
        return !this.missed.isEmpty();
    }

    public boolean hasExpired() {
        return !this.expired.isEmpty();
    }

    public boolean hasMissedOrExpired() {
        return hasExpired() || hasMissed();
    }

    public void addMissed(int key) {
        this.missed.add(key);
    }

    public void addExpired(int key) {
        this.expired.add(key);
    }

    public IntSet getMissedAndExpired() {
        // Presized to the sum of both sets; a key in both appears once.
        IntSet intArraySet = new IntArraySet(this.missed.size() + this.expired.size());
        intArraySet.addAll(this.missed);
        intArraySet.addAll(this.expired);
        return intArraySet;
    }

    /**
     * A missed or expired key counts as contained even with no cached value, so contains(k) does
     * not mean get(k) is non-null.
     */
    public boolean contains(int i) {
        return this.missed.contains(i) || this.expired.contains(i) || this.cached.indexOfKey(i) >= 0;
    }

    public boolean notContains(int i) {
        return !contains(i);
    }

    /**
     * Walks from's missed keys, then its cached keys, and keeps those this map contains. Keys
     * found only in from's expired set are not checked.
     */
    public IntSet intersectKeys(EntityIntMap<V> entityIntMap) {
        IntArraySet intArraySet = new IntArraySet();
        int i = 0;
        for (int i2 = 0; i2 < entityIntMap.missed.size(); i2++) {
            int d = entityIntMap.missed.get(i2);
            if (contains(d)) {
                intArraySet.add(d);
            }
        }
        while (i < entityIntMap.cached.size()) {
            int key = entityIntMap.cached.keyAt(i);
            if (contains(key)) {
                intArraySet.add(key);
            }
            i++;
        }
        return intArraySet;
    }

    /**
     * A null argument still empties this map before putAll throws.
     */
    public void clear(EntityIntMap<V> entityIntMap) {
        clear();
        putAll(entityIntMap);
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    /**
     * Unlike putAll, keys that other has values for are first removed from this map's missed and
     * expired sets, and other's own marks are added after that. For example, if key 7 is expired
     * here and cached in other, after merge 7 is cached and not expired. An empty other returns
     * this unchanged.
     */
    public EntityIntMap<V> merge(EntityIntMap<V> other) {
        if (other.isEmpty()) {
            return this;
        }
        IntSet keysOf = SparseUtils.keysOf(other.cached);
        this.missed.removeAll(keysOf);
        this.missed.addAll(other.missed);
        this.expired.removeAll(keysOf);
        this.expired.addAll(other.expired);
        SparseUtils.copyInto(this.cached, other.cached);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("EntityIntMap{missed=");
        stringBuilder.append(this.missed);
        stringBuilder.append(", expired=");
        stringBuilder.append(this.expired);
        stringBuilder.append(", cached=");
        stringBuilder.append(this.cached);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            if (getClass() == obj.getClass()) {
                EntityIntMap entityIntMap = (EntityIntMap) obj;
                if (this.missed.equals(entityIntMap.missed) && this.expired.equals(entityIntMap.expired)) {
                    if (this.cached.equals(entityIntMap.cached)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three parts that equals compares, so equal maps hash alike.
        return (((this.missed.hashCode() * 31) + this.expired.hashCode()) * 31) + this.cached.hashCode();
    }
}
