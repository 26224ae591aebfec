package com.vk.media.camera;

import com.vk.media.camera.CameraObject.CameraSettings;

public interface Listener
{
	/**
	 * Receives the CameraSettings for each delivered frame.
	 */
	void onFrame(CameraSettings frame);
}
