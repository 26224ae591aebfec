package com.vk.newsfeed.a;

/**
 * Screens that list news entries: a view that shows them and a presenter that loads them.
 */
public interface EntriesListContract {
}
