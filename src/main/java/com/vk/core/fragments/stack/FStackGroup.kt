/*
 * Keeps an ordered list of FStack objects whose head is the current stack, which is the one
 * getCurrent and addEntry both use. promoteStack moves a stack with a matching root to the head,
 * making it current, and moveEmptyToEnd sends empty stacks to the tail. The public constructor
 * leaves at least one stack in the list. Serialization writes only the stack list, and CREATOR
 * rebuilds the group from it.
 */
package com.vk.core.fragments.stack

import com.vk.core.fragments.FragmentEntry
import com.vk.core.serialize.Serializer
import com.vk.core.serialize.Serializer.ParcelableCreator
import java.util.LinkedList

class FStackGroup private constructor(private val stacks: LinkedList<FStack>) : Serializer.StreamParcelableAdapter() {

    /**
     * Конструтор создает цепочку стэков и помещает первый из них как текущий
     */
    constructor(entries: List<FragmentEntry>?) : this(LinkedList<FStack>()) {
        // Makes one stack per entry, with that entry as its root and an empty list; for example,
        // three entries give three stacks, and the first one becomes current.
        if (!entries.isNullOrEmpty()) {
            for (entry in entries) {
                stacks.add(FStack(entry))
            }
        } else {
            // With null or empty input there is still one rootless stack, so stacks.first has a
            // head to return.
            stacks.add(FStack(null as FragmentEntry?))
        }
    }

    override fun writeToSerializer(s: Serializer) {
        s.writeStreamParcelableList(stacks)
    }

    /**
     * Walks from head to tail, so the current stack's entries come first in list.
     */
    fun collectEntries(list: LinkedList<FragmentEntry>) {
        for (stack in stacks) {
            stack.fillEntries(list)
        }
    }

    fun countEntries(): Int {
        // Roots are not counted, because size counts only the pushed entries.
        return stacks.sumOf { it.size }
    }

    fun removeEntry(entry: FragmentEntry) {
        for (stack in stacks) {
            // Every stack is checked, and each one drops at most its first equal occurrence.
            stack.remove(entry)
        }
    }

    /**
     * @return Текущий стэк
     */
    fun getCurrent(): FStack {
        // Throws NoSuchElementException if the list is empty.
        return stacks.first
    }

    fun findStack(entry: FragmentEntry?): FStack? {
        return stacks.firstOrNull { it.contains(entry) }
    }

    fun promoteStack(
        root: FragmentEntry,
        eFun: (FragmentEntry?, FragmentEntry?) -> Boolean
    ) {
        // eFun decides whether roots match, and the first match from the head wins; if nothing
        // matches, the order stays unchanged.
        val stack = stacks.firstOrNull { eFun(it.root, root) }
        if (stack != null && stacks.remove(stack)) {
            stacks.addFirst(stack)
        }
    }

    /**
     * Передвигает все пустые стэки в конец
     */
    fun moveEmptyToEnd() {
        // Iterates over a copy because stacks is changed inside the loop; empty stacks keep their
        // relative order, e.g. [A, emptyB, C, emptyD] becomes [A, C, emptyB, emptyD], and an empty
        // head stops being current.
        val clone = ArrayList<FStack>(stacks)
        for (fStack in clone) {
            if (fStack.isEmpty && stacks.remove(fStack)) {
                stacks.addLast(fStack)
            }
        }
    }

    /**
     * Добавляет новую запись в текущий стэк
     *
     * @param entry - запись
     */
    fun addEntry(entry: FragmentEntry) {
        // Pushes onto the same head stack that getCurrent returns.
        stacks.first.push(entry)
    }

    companion object {
        @JvmField
        val CREATOR: ParcelableCreator<FStackGroup?> = object : ParcelableCreator<FStackGroup?>() {
            override fun createFromSerializer(s: Serializer): FStackGroup {
                val stacks = LinkedList<FStack>(
                    s.readStreamParcelableList<FStack>(FStack::class.java.classLoader)
                )
                return FStackGroup(stacks)
            }

            override fun newArray(size: Int): kotlin.Array<FStackGroup?> {
                return arrayOfNulls<FStackGroup>(size)
            }
        }
    }
}
