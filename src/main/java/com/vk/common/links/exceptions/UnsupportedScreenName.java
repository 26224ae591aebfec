/*
 * Checked exception holding a private screen name and an Integer app id, which may be null.
 */
package com.vk.common.links.exceptions;

public final class UnsupportedScreenName extends Exception {
    private String screenName;
    private Integer appId;
}
