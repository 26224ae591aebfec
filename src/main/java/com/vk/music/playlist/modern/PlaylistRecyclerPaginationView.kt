package com.vk.music.playlist.modern

import android.content.Context
import android.util.AttributeSet
import com.vk.lists.RecyclerPaginatedView

/** The playlist screen's paged track list. */
class PlaylistRecyclerPaginationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerPaginatedView(context, attrs)
