package com.vk.catalog.core.api

import com.vk.catalog.core.model.Block

/**
 * One page of a block's items, as block B answers it: the items and the next page's token.
 */
class BlockGetResponse<B : Block>(val block: B, val items: List<Block>, val nextFrom: String?)
