/*
 * An empty interface that declares no methods, constants or nested types.
 */
package com.vk.newsfeed.posting;

public interface PostingContracts6 {
}
