package com.vk.media.camera;

import android.hardware.Camera;

import com.vk.media.recorder.RecorderMedia;

/**
 * Records the camera with the platform MediaRecorder, for devices without the GL render.
 */
public class BaseRecorder extends CameraRecorder
{
	public BaseRecorder()
	{
		recorder = new RecorderMedia();
		recorder.setListener(this);
	}

	public void setCamera(Camera camera)
	{
		((RecorderMedia) recorder).setCamera(camera);
	}
}
