/*
 * Holds what a camera recording runs with: a profile, an explicit video bitrate and a quality
 * flag.
 */
package com.vk.media.camera;

import com.vk.media.MediaUtils.Dimensions;

/**
 * What the camera records with.
 */
public class CameraObject
{
	public static class CameraSettings
	{
		/**
		 * The profile is the only field with a setter; bitrate and quality stay as the constructor
		 * set them.
		 */
		private Dimensions profile;
		private int videoBitrate;
		private boolean highQuality;

		public CameraSettings(Dimensions profile, int videoBitrate, boolean highQuality)
		{
			this.profile = profile;
			this.videoBitrate = videoBitrate;
			this.highQuality = highQuality;
		}

		public Dimensions getProfile()
		{
			return profile;
		}

		public void setProfile(Dimensions profile)
		{
			this.profile = profile;
		}

		/** An explicit bitrate, or 0 to take the profile's. */
		public int getVideoBitrate()
		{
			return videoBitrate;
		}

		public boolean isHighQuality()
		{
			return highQuality;
		}
	}
}
