/*
 * Worker whose handler is a CameraSourceHandler. Camera preview frames arriving in onPreviewFrame,
 * the chosen camera and an attached listener are all forwarded to that handler, and stop() quits
 * its looper. Until start() has created the handler, getHandler logs an error and returns null,
 * and each forwarding call is then dropped.
 */
package com.vk.media.camera;

import android.hardware.Camera;
import android.util.Log;

import com.vk.media.MediaUtils.MediaSize;
import com.vk.media.camera.CameraSource.CameraSourceHandler;
import com.vk.media.camera.CameraSource.FrameListener;
import com.vk.media.b.Workers;

import java.util.LinkedList;

public abstract class CameraSourceBase extends Workers.Worker implements Camera.PreviewCallback, FrameListener
{
	/**
	 * Kept without duplicates: addFrameListener skips a listener that is already present by
	 * equals.
	 */
	protected LinkedList<FrameListener> frameListeners;
	private MediaSize previewSize = null;

	public CameraSourceBase()
	{
		frameListeners = new LinkedList<>();
	}

	public void stop()
	{
		CameraSourceHandler handler = getHandler();
		if (handler != null)
			handler.stop();
	}

	public void setPreviewSize(MediaSize previewSize)
	{
		// Only stored here; nothing in this class reads it.
		this.previewSize = previewSize;
	}

	public void setCamera(CameraController camera)
	{
		CameraSourceHandler handler = getHandler();
		if (handler != null)
			CameraSourceHandler.setCamera(handler, camera);
	}

	protected void onCameraChanged(CameraController camera)
	{
	}

	protected void attachListener(FrameListener listener)
	{
		CameraSourceHandler handler = getHandler();
		if (handler != null)
			CameraSourceHandler.setListener(handler, listener);
	}

	protected void addFrameListener(FrameListener frameListener)
	{
		if (!this.frameListeners.contains(frameListener))
			this.frameListeners.add(frameListener);
	}

	protected void clearFrameListeners()
	{
		frameListeners.clear();
	}

	@Override
	protected Workers.WorkerHandler createHandler()
	{
		return new CameraSourceHandler(this);
	}

	public CameraSourceHandler getHandler()
	{
		if (this.handler == null)
			Log.e(TAG, "call decoder.start() before");
		// The cast holds because createHandler builds a CameraSourceHandler.
		return (CameraSourceHandler) this.handler;
	}

	@Override
	public void onPreviewFrame(byte[] bytes, Camera camera)
	{
		CameraSourceHandler handler = getHandler();
		if (handler != null)
			CameraSourceHandler.postFrame(handler, bytes);
	}
}
