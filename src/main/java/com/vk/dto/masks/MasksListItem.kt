package com.vk.dto.masks

/**
 * One row of the masks panel: a mask, and the section it was listed under where known.
 */
class MasksListItem(val mask: Mask?, val section: MaskSection?) {
    /** The section that a tab scrolls to; 0 without a section. */
    val tagId: Int get() = section?.id ?: 0
}
