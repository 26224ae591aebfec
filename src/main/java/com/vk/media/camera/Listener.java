package com.vk.media.camera;

import com.vk.media.camera.CameraObject.CameraSettings;

public interface Listener
{
	/**
	 * Receives the CameraSettings for each delivered frame.
	 */
	void onFrame(CameraSettings frame);

	/**
	 * Receives a recorder's error event, e.g. a live stream that can't start.
	 */
	default void onError(int event)
	{
	}
}
