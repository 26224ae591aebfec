package com.vk.media.camera;

import com.vk.media.camera.CameraObject.CameraSettings;
import com.vk.media.recorder.RecorderBase;

import java.io.File;

/**
 * Records what the camera shows through a {@link RecorderBase}; the listener is told the settings
 * each recording runs with, and its errors.
 */
public abstract class CameraRecorder implements RecorderBase.RecorderListener
{
	protected Listener listener;
	protected RecorderBase recorder;

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	public RecorderBase getRecorder()
	{
		return recorder;
	}

	public boolean start(File file)
	{
		recorder.setFile(file);
		return recorder.prepare() && recorder.start();
	}

	public void stop()
	{
		recorder.stop();
	}

	public boolean isRecording()
	{
		return recorder != null && recorder.isRecording();
	}

	public RecorderBase.RecordingType getRecordingType()
	{
		return recorder.getRecordingType();
	}

	@Override
	public void onCameraSettings(CameraSettings settings)
	{
		if (listener != null)
			listener.onFrame(settings);
	}

	@Override
	public void onPrepared()
	{
	}

	/** An error event goes on to the listener. */
	@Override
	public void onEvent(int event, boolean error)
	{
		if (error && listener != null)
			listener.onError(event);
	}
}
