package com.vk.music.stats

/**
 * The screen a music request is made from, sent as the request's source.
 */
class MusicStatsRefer(val source: String)
