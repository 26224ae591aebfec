package com.vk.catalog.core.model

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/**
 * The title row of a group of blocks, with an optional button that opens more of it.
 */
class BlockHeader : Block {

    /** What the button opens; null when the header has no button. */
    val buttonBlock: Button?

    constructor(json: JSONObject) : super(json) {
        buttonBlock = json.optJSONObject("button")?.let { Button(it) }
    }

    constructor(s: Serializer) : super(s) {
        buttonBlock = s.readStreamParcelable(Button::class.java.classLoader)
    }

    override fun writeToSerializer(s: Serializer) {
        super.writeToSerializer(s)
        s.writeStreamParcelable(buttonBlock)
    }

    /**
     * A header's button: its title and what it opens, a block of the section (by id) or a section.
     */
    class Button : Block {
        val blockId: Long
        val sectionId: String?

        constructor(json: JSONObject) : super(json) {
            blockId = json.optLong("block_id")
            sectionId = json.optString("section_id", null)
        }

        constructor(s: Serializer) : super(s) {
            blockId = s.readLong()
            sectionId = s.readString()
        }

        override fun writeToSerializer(s: Serializer) {
            super.writeToSerializer(s)
            s.writeLong(blockId)
            s.writeString(sectionId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<Button> {
                override fun createFromSerializer(s: Serializer) = Button(s)

                override fun newArray(size: Int): Array<Button?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        const val TYPE = "header"

        @JvmField
        val CREATOR = object : Serializer.Creator<BlockHeader> {
            override fun createFromSerializer(s: Serializer) = BlockHeader(s)

            override fun newArray(size: Int): Array<BlockHeader?> = arrayOfNulls(size)
        }
    }
}
