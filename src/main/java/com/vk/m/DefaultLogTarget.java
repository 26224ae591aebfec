/*
 * Log target backed by a LogWriter built with its flag set to true.
 */
package com.vk.m;

public final class DefaultLogTarget extends LogTarget.BaseLogTarget {
    public DefaultLogTarget() {
        super(new LogWriter(true));
    }
}
