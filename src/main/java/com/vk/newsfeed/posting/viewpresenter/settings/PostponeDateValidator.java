/*
 * Checks a scheduled publishing date, which passes only when it lies between the current time and
 * 365 days later, both ends included.
 */
package com.vk.newsfeed.posting.viewpresenter.settings;

import com.vk.core.util.TimeUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class PostponeDateValidator {
    public static final boolean isPostponeDateValid(Calendar calendar) {
        return isWithinOneYear(calendar);
    }

    private static final boolean isWithinOneYear(Calendar dateCalendar) {
        long nowMs = TimeUtils.currentTimeMillis();
        // The limit is 365 days of 24 hours, not one calendar year.
        if (dateCalendar.getTimeInMillis() < nowMs || dateCalendar.getTimeInMillis() > nowMs + TimeUnit.DAYS.toMillis(1) * ((long) 365)) {
            return false;
        }
        return true;
    }
}
