/*
 * Carries two integer counters and round-trips them through a Serializer. writeToSerializer emits
 * a version and then both fields, and the nested Creator reads the same three ints back in that
 * order.
 */
package com.vk.newsfeed.items.newphotos

import com.vk.core.serialize.Serializer

class NewPhotosState : Serializer.StreamParcelableAdapter {

    val showNewPhotos: Int

    val checkedPhotos: Int

    /**
     * checkedPhotos comes first, the reverse of the field declaration order, and
     * readFromSerializer passes the values the same way.
     */
    constructor(checkedPhotos: Int, showNewPhotos: Int){
        this.checkedPhotos = checkedPhotos
        this.showNewPhotos = showNewPhotos
    }

    /**
     * Default state: checkedPhotos is 0 and showNewPhotos is 1.
     */
    constructor() : this(0, 1){

    }

    /**
     * Version 1, then the fields in the order the Creator reads them.
     */
    override fun writeToSerializer(s: Serializer) {
        s.writeInt(1)
        s.writeInt(checkedPhotos)
        s.writeInt(showNewPhotos)
    }

    class Creator : Serializer.ParcelableCreator<NewPhotosState>() {
        override fun createFromSerializer(serializer: Serializer?): NewPhotosState {
            // A null serializer throws a NullPointerException here through !!.
            return readFromSerializer(serializer!!)
        }

        override fun newArray(size: Int): Array<out NewPhotosState?> {
            return createArray(size)
        }

        fun readFromSerializer(s: Serializer): NewPhotosState {
            // The version is read but not used
            s.readInt()
            val checkedPhotos = s.readInt()
            val showNewPhotos = s.readInt()

            return NewPhotosState(checkedPhotos, showNewPhotos)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        fun createArray(size: Int) = arrayOfNulls<NewPhotosState>(size)
    }

}
