/*
 * Makes a PostsBridge for a news entry, a photo or a video, to be set up and opened.
 */
package com.vk.bridges;

import com.vk.dto.common.VideoFile;
import com.vk.dto.newsfeed.entries.NewsEntry;
import com.vk.dto.photo.Photo;

public interface PostsBridgeFactory {

    PostsBridge attachEntry(NewsEntry newsEntry);

    PostsBridge attachPhoto(Photo photo);

    PostsBridge attachVideo(VideoFile videoFile);

}
