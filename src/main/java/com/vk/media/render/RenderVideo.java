package com.vk.media.render;

/**
 * The render of a playing video.
 */
public class RenderVideo extends RenderTexture
{
	private static final String TAG = "RenderVideo";

	public RenderVideo()
	{
		super(TAG);
	}

	public static String getTag()
	{
		return TAG;
	}
}
