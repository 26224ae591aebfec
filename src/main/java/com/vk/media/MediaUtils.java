package com.vk.media;

import android.media.MediaMetadataRetriever;
import android.util.Log;

/**
 * Media sizes and what the platform reads from a media file.
 */
public class MediaUtils
{
	private static final String TAG = "MediaUtils";

	/**
	 * Reads size, bitrate, duration and mime type of a file; null when the file can't be read.
	 * With swapRotated, a file rotated by 90 or 270 degrees reports its displayed size.
	 */
	public static MediaInfo getMediaInfo(String path, boolean swapRotated)
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			retriever.setDataSource(path);
			MediaInfo info = new MediaInfo();
			info.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			info.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			info.bitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
			info.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			info.mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
			int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
			if (swapRotated && (rotation == 90 || rotation == 270))
			{
				int w = info.width;
				info.width = info.height;
				info.height = w;
			}
			return info;
		}
		catch (Exception e)
		{
			Log.w(TAG, "can't read media info of " + path + ": " + e);
			return null;
		}
		finally
		{
			try
			{
				retriever.release();
			}
			catch (Exception ignored)
			{
			}
		}
	}

	/** MP4 with H.264 video plays everywhere as it is. */
	public static boolean isSupportedFormat(MediaInfo info)
	{
		return "video/mp4".equals(info.mimeType);
	}

	/** 3GP and QuickTime files are accepted as they are too. */
	public static boolean isSupportedFallbackFormat(MediaInfo info)
	{
		return "video/3gpp".equals(info.mimeType) || "video/quicktime".equals(info.mimeType);
	}

	/** Duration in ms, 0 when unknown. */
	public static long getDuration(String path)
	{
		MediaInfo info = getMediaInfo(path, false);
		return info != null ? info.duration : 0;
	}

	private static int parseInt(String value)
	{
		try
		{
			return value != null ? Integer.parseInt(value) : 0;
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static class MediaInfo
	{
		int width;
		int height;
		int bitrate;
		long duration;
		String mimeType;

		public int getWidth()
		{
			return width;
		}

		public int getHeight()
		{
			return height;
		}

		public int getBitrate()
		{
			return bitrate;
		}

		public long getDuration()
		{
			return duration;
		}
	}

	/** Anything with a width and a height. */
	public interface Dimension
	{
		int getWidth();

		int getHeight();
	}

	/** A fixed video size from the size table. */
	public static class Resolution implements Dimension
	{
		private final int width;
		private final int height;

		public Resolution(int width, int height)
		{
			this.width = width;
			this.height = height;
		}

		public int getWidth()
		{
			return width;
		}

		public int getHeight()
		{
			return height;
		}
	}

	/** A mutable size. */
	public static class MediaSize implements Dimension
	{
		private int width;
		private int height;

		public MediaSize()
		{
		}

		public MediaSize(int width, int height)
		{
			set(width, height);
		}

		public MediaSize(Resolution resolution)
		{
			this(resolution.getWidth(), resolution.getHeight());
		}

		public void set(int width, int height)
		{
			this.width = width;
			this.height = height;
		}

		public void swap()
		{
			set(height, width);
		}

		public int getWidth()
		{
			return width;
		}

		public int getHeight()
		{
			return height;
		}

		public void setWidth(int width)
		{
			this.width = width;
		}

		public void setHeight(int height)
		{
			this.height = height;
		}

		@Override
		public String toString()
		{
			return width + "x" + height;
		}
	}

	/** A recording profile: frame size, frame rate and audio format. */
	public static class Dimensions implements Dimension
	{
		private final int width;
		private final int height;
		private final int frameRate;
		private final int audioSampleRate;
		private final int audioBitrate;

		public Dimensions(int width, int height, int frameRate, int audioSampleRate, int audioBitrate)
		{
			this.width = width;
			this.height = height;
			this.frameRate = frameRate;
			this.audioSampleRate = audioSampleRate;
			this.audioBitrate = audioBitrate;
		}

		public int getWidth()
		{
			return width;
		}

		public int getHeight()
		{
			return height;
		}

		public int getFrameRate()
		{
			return frameRate;
		}

		public int getAudioSampleRate()
		{
			return audioSampleRate;
		}

		public int getAudioBitrate()
		{
			return audioBitrate;
		}

		/** About 0.1 bit per pixel and frame, times the quality factor. */
		public int getVideoBitrate(float factor)
		{
			return (int) (width * height * frameRate * 0.1f * factor);
		}

		@Override
		public String toString()
		{
			return width + "x" + height + "@" + frameRate;
		}
	}
}
