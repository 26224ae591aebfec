package com.vk.newsfeed.items.posting.item;

/**
 * Empty interface that declares no members.
 */
public interface PostingItemContracts {
}
