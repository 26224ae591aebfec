package com.vk.media.camera;

/**
 * App-wide camera options.
 */
public class CameraHolder
{
	private static final CameraHolder instance = new CameraHolder();
	private boolean loopEnabled;

	public static CameraHolder getInstance()
	{
		return instance;
	}

	/** Whether short looping clips (boomerangs) are recorded. */
	public boolean isLoopEnabled()
	{
		return loopEnabled;
	}

	public void setLoopEnabled(boolean loopEnabled)
	{
		this.loopEnabled = loopEnabled;
	}
}
