/*
 * Tracks named integer fields as bits of one Int, giving each new field the next bit index in
 * order of first appearance. mask holds the bits of all known fields and bits holds those set
 * true, so isAllSet holds when the two agree. setValue updates a bit, calls the listener only when
 * the overall state differs from lastState, and logs. dispatchState sends the current state
 * unconditionally and resyncs lastState.
 */
package com.vk.core.m

import android.util.Log

class ValidatorSet {
    private val indexes: HashMap<Int, Int>
    private var nextBit: Int

    /**
     * Набор полей для валидации (число)
     * @param values - краткие названия полей
     */
    constructor(vararg values: Int) : this() {
        // Registers each field as unset, so isAllSet stays false until every one is set true.
        for (field in values) setValue(field, false)
    }

    constructor() {
        indexes = HashMap<Int, Int>()
        nextBit = 0
        this.bits = 0
        this.mask = 0
        listener = null
        lastState = false
    }

    private var bits = 0

    /**
     * Набор бит, для которых существуют поля
     */
    private var mask = 0

    /**
     * Выставить состояние
     * @param field - краткое название поля
     * @param state - состояние
     */
    fun setValue(field: Int, state: Boolean) {
        if (!indexes.containsKey(field)) {
            // A new field takes the next free bit; for example, fields 7 and then 3 get bits 0 and
            // 1, and mask becomes 0b11.
            indexes[field] = nextBit
            mask = mask or (1 shl nextBit)
            ++nextBit
        }
        val bit = indexes[field]!!
        // Toggles the bit only when its current value differs from state; for example, bits 0b01
        // with bit 1 set true gives 0b11.
        if ((bits ushr bit) % 2 != if (state) 1 else 0) bits = bits xor (1 shl bit)
        notifyListener()
        logState()
    }

    //region state

    /**
     * Установить слушатель измения всего состояния
     */
    fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    private var listener: ((Boolean) -> Unit)? = null
    private var lastState: Boolean
    val isAllSet: Boolean
        get() = (mask xor bits) == 0

    /**
     * Получить состояние конкретного поля
     */
    fun isValueSet(field: Int): Boolean {
        // A field never passed to setValue or the constructor makes the !! throw
        // NullPointerException.
        val i = indexes[field]!!
        return (bits ushr i) % 2 == 1
    }

    fun dispatchState() {
        // Later notifyListener calls compare against this value.
        lastState = isAllSet
        if (listener != null) listener!!(lastState)
    }

    private fun notifyListener() {
        // lastState is not updated while no listener is set, so dispatchState is needed to resync
        // after attaching one.
        if (listener != null) {
            val newState = isAllSet
            if (newState != lastState) {
                lastState = newState
                if (listener != null) listener!!(newState)
            }
        }
    }

    fun logState() {
        val res = StringBuilder()
        // Fields appear in HashMap key order, not in registration order.
        for (integer in indexes.keys) res.append(integer.toString() + "->" + isValueSet(integer) + "    ")
        Log.d("ValidatorSet", res.toString())
    }

    init {
        lastState = false
    }
}
