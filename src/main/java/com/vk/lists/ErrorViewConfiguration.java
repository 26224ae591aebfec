package com.vk.lists;

/**
 * Decides what an error view shows for a given load error.
 */
public interface ErrorViewConfiguration {
    CharSequence getErrorText(Throwable e);

    boolean shouldShowRetry(Throwable e);
}
