package com.vk.lists

object PaginationHelperExt {
    /**
     * Builds the helper and binds it to the view, which starts the first load unless the builder
     * says otherwise.
     */
    @JvmStatic
    fun build(builder: PaginationHelper.PaginationBuilder, view: PaginationHelper.PaginationView): PaginationHelper {
        return builder.build(view)
    }
}

fun PaginationHelper.PaginationBuilder.attachTo(view: PaginationHelper.PaginationView): PaginationHelper {
    return PaginationHelperExt.build(this, view)
}
