/*
 * A serializable stack of fragment entries with an optional root entry that is kept apart from the
 * stack list itself. push appends to the tail, while pop and peek read from the tail, so the tail
 * is the top. contains matches entries by appId, while remove matches by equality.
 * writeToSerializer writes the root and then the list, and CREATOR reads them back in that same
 * order, so the two must change together.
 */
package com.vk.core.fragments.stack

import com.vk.core.fragments.FragmentEntry
import com.vk.core.serialize.Serializer
import com.vk.core.serialize.Serializer.ParcelableCreator
import java.util.LinkedList

class FStack private constructor(root: FragmentEntry?, entries: LinkedList<FragmentEntry>) :
    Serializer.StreamParcelableAdapter() {
    constructor(entry: FragmentEntry?) : this(entry, LinkedList())

    val root: FragmentEntry?

    private val entries: LinkedList<FragmentEntry>

    init {
        this.root = root
        this.entries = entries
    }

    /**
     * The field order here must match the reads in CREATOR.createFromSerializer.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeStreamParcelable(root)
        s.writeStreamParcelableList(entries)
    }

    /**
     * Appends this stack's entries from bottom to top; LinkedList.addAll returns false only when
     * this stack holds no entries.
     */
    fun fillEntries(list: LinkedList<FragmentEntry>): Boolean {
        return list.addAll(this.entries)
    }

    fun push(fragment: FragmentEntry) {
        entries.add(fragment)
    }

    fun pop(): FragmentEntry? {
        // Returns null when the stack is empty instead of throwing.
        return if (entries.isEmpty()) null else entries.removeLast()
    }

    fun remove(entry: FragmentEntry): Boolean {
        return entries.remove(entry)
    }

    fun peek(): FragmentEntry {
        // Unlike pop, this throws NoSuchElementException when the stack is empty.
        return entries.last
    }

    fun contains(entry: FragmentEntry?): Boolean {
        // A null argument matches any entry whose appId is null.
        return entries.any { it.appId == entry?.appId }
    }

    val isEmpty: Boolean
        get() = entries.isEmpty()

    val size: Int
        get() =  entries.size

    companion object {
        @JvmField
        val CREATOR: ParcelableCreator<FStack?> = object : ParcelableCreator<FStack?>() {
            override fun createFromSerializer(s: Serializer): FStack {
                val root =
                    s.readStreamParcelable<FragmentEntry?>(FragmentEntry::class.java.classLoader)
                val entries = LinkedList<FragmentEntry>(
                    s.readStreamParcelableList<FragmentEntry>(
                        FragmentEntry::class.java.classLoader
                    )
                )
                return FStack(root, entries)
            }

            override fun newArray(size: Int): Array<FStack?> {
                return arrayOfNulls<FStack>(size)
            }
        }
    }
}
