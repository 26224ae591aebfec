package com.vk.dto.stories.model;

/**
 * What the viewer did with a story, as reported to ads statistics.
 */
public enum StoryViewAction {
    IMPRESSION, VIEW, CLICK_LINK, SKIP, CLOSE
}
