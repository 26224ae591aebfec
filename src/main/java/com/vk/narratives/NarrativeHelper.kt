package com.vk.narratives

import com.vk.dto.narratives.Narrative

/** A narrative was opened from a list: the event that asks the screen to show it. */
class NarrativeHelper(val narrative: Narrative)
