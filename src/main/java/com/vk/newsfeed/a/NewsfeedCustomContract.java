/*
 * Custom newsfeed contract that inherits everything from the entries-list contract.
 */
package com.vk.newsfeed.a;

public interface NewsfeedCustomContract extends EntriesListContract {
}
