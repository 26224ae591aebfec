/*
 * Concrete class that takes on the news search contract, which adds no members of its own.
 */
package com.vk.newsfeed.a;

public final class GlobalSearchContract implements NewsSearchContract {
}
