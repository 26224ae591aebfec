package com.vk.media.b;

import android.graphics.ImageFormat;
import android.media.MediaCodecInfo;

import com.vk.media.MediaUtils.MediaSize;

/**
 * Maps camera preview formats to MediaCodec color formats.
 */
public class ColorUtils
{
	/** NV21 is semi-planar, YV12 planar; other formats have no codec equivalent (-1). */
	public static int getColorFormat(MediaSize size, int imageFormat)
	{
		if (size == null || size.getWidth() * size.getHeight() == 0)
			return -1;
		switch (imageFormat)
		{
		case ImageFormat.NV21:
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		case ImageFormat.YV12:
			return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		default:
			return -1;
		}
	}
}
