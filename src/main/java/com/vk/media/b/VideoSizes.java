/*
 * Picks a video resolution from a height-sorted list, defaulting to the largest, and swaps the
 * sides for portrait.
 */
package com.vk.media.b;

import com.vk.media.MediaUtils.MediaSize;
import com.vk.media.MediaUtils.Resolution;

import java.util.ArrayList;

/**
 * video sizes, sorted
 *
 */
public class VideoSizes
{
	public static ArrayList<Resolution> sizes = new ArrayList<>();

	static
	{
		sizes.add(new Resolution(640, 360));
		sizes.add(new Resolution(768, 432));
		sizes.add(new Resolution(896, 504));
		sizes.add(new Resolution(960, 540));
		sizes.add(new Resolution(1280, 720));
	}

	public static MediaSize getMediaSize(int desiredHeight, boolean isPortrait)
	{
		MediaSize size = new MediaSize(sizes.get(sizes.size() - 1)); //largest size by default
		// The first entry at least desiredHeight tall wins, so order matters: 500 gives 896x504
		// (504x896 in portrait), while 1080 matches none and keeps 1280x720.
		for (Resolution resolution : sizes)
		{
			int height = resolution.getHeight();
			int width = resolution.getWidth();
			if(height >= desiredHeight)
			{
				size.set(width, height);
				break;
			}
		}
		if(isPortrait)
			size.swap();
		return size;
	}
}
