/*
 * Declares a video re-encoder and the Config it runs with. A Config is built from its input file,
 * output file and progress listener, then adjusted through setters that return the same Config so
 * calls can be chained, and getters expose every field. The nested listener and provider
 * interfaces are the hooks for reporting progress and for supplying an overlay picture or an input
 * file made on demand.
 */
package com.vk.media;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Re-encodes a video for upload.
 */
public interface MediaEncoder
{
	/** True when the output file was written. */
	boolean encode();

	void release();

	interface ProgressListener
	{
		void onProgress(int percent);

		void onBytes(int bytes);
	}

	/** Gives the picture drawn over every frame. */
	interface OverlayProvider
	{
		Object getOverlayConfig();

		Bitmap getBitmap();
	}

	/** Makes the input file on demand (e.g. renders it), reporting progress to the handler. */
	interface InputProvider
	{
		File prepareInput(Object progressHandler, int step);
	}

	/** What to encode and how. */
	class Config
	{
		/**
		 * Only these three fields are final and come from the constructor; every other field
		 * starts at the default written beside it.
		 */
		private final File inputFile;
		private final File outputFile;
		private final ProgressListener progressListener;
		private boolean encodingRequired;
		/**
		 * These defaults hold until setSize replaces all three together: 1280x720 at 2,500,000
		 * bits per second.
		 */
		private int bitrate = 2500000;
		private int width = 1280;
		private int height = 720;
		private int frameRate = 30;
		private int startMs;
		private int endMs = -1;
		private int rotation;
		private int quality;
		private File audioFile;
		private OverlayProvider overlayProvider;
		private InputProvider inputProvider;

		public Config(File inputFile, File outputFile, ProgressListener progressListener)
		{
			this.inputFile = inputFile;
			this.outputFile = outputFile;
			this.progressListener = progressListener;
		}

		/**
		 * Width, height and bitrate change as one step, so a new size never keeps the bitrate
		 * chosen for the default size.
		 */
		public Config setSize(int width, int height, int bitrate)
		{
			this.width = width;
			this.height = height;
			this.bitrate = bitrate;
			return this;
		}

		/**
		 * encodingRequired starts false until this is called.
		 */
		public Config setEncodingRequired(boolean encodingRequired)
		{
			this.encodingRequired = encodingRequired;
			return this;
		}

		public Config setOverlayProvider(OverlayProvider overlayProvider)
		{
			this.overlayProvider = overlayProvider;
			return this;
		}

		public File getInputFile()
		{
			return inputFile;
		}

		public File getOutputFile()
		{
			return outputFile;
		}

		public ProgressListener getProgressListener()
		{
			return progressListener;
		}

		public boolean isEncodingRequired()
		{
			return encodingRequired;
		}

		public int getBitrate()
		{
			return bitrate;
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

		public int getStartMs()
		{
			return startMs;
		}

		public int getEndMs()
		{
			return endMs;
		}

		public int getRotation()
		{
			return rotation;
		}

		public int getQuality()
		{
			return quality;
		}

		public File getAudioFile()
		{
			return audioFile;
		}

		public OverlayProvider getOverlayProvider()
		{
			return overlayProvider;
		}

		public InputProvider getInputProvider()
		{
			return inputProvider;
		}
	}
}
