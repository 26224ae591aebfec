/*
 * Moves camera preview frames onto the frame source's worker thread. The static helpers post
 * camera, listener and frame messages to the handler, and only handleMessage writes its fields, so
 * a frame is handled after any camera or listener change posted before it. Each frame goes to the
 * current listener with the last preview size read, and its buffer is then handed back to the
 * camera.
 */
package com.vk.media.camera;

import android.hardware.Camera;
import android.os.Message;

import com.vk.media.b.Workers;

/**
 * Hands camera preview frames to a listener on the frame source's own thread.
 */
public class CameraSource
{
	/** Receives one NV21 preview frame of the given size. */
	public interface FrameListener
	{
		void onFrame(byte[] data, int width, int height);
	}

	public static class CameraSourceHandler extends Workers.WorkerHandler
	{
		private static final int MSG_CAMERA = 1;
		private static final int MSG_LISTENER = 2;
		private static final int MSG_FRAME = 3;

		private final CameraSourceBase source;
		private CameraController camera;
		private FrameListener listener;
		private int width;
		private int height;

		public CameraSourceHandler(CameraSourceBase source)
		{
			super(source);
			this.source = source;
		}

		public static void setCamera(CameraSourceHandler handler, CameraController camera)
		{
			handler.obtainMessage(MSG_CAMERA, camera).sendToTarget();
		}

		public static void setListener(CameraSourceHandler handler, FrameListener listener)
		{
			handler.obtainMessage(MSG_LISTENER, listener).sendToTarget();
		}

		public static void postFrame(CameraSourceHandler handler, byte[] data)
		{
			handler.obtainMessage(MSG_FRAME, data).sendToTarget();
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_CAMERA:
				camera = (CameraController) msg.obj;
				// The preview size is read once per camera change and reused for every later
				// frame; a null camera keeps the previous width and height.
				if (camera != null)
				{
					Camera.Size size = camera.getParameters().getPreviewSize();
					width = size.width;
					height = size.height;
				}
				source.onCameraChanged(camera);
				break;
			case MSG_LISTENER:
				listener = (FrameListener) msg.obj;
				break;
			case MSG_FRAME:
				byte[] data = (byte[]) msg.obj;
				// With no listener the frame is dropped, but its buffer is still handed back
				// below.
				if (listener != null)
					listener.onFrame(data, width, height);
				// The buffer goes back to the camera for the next frame.
				if (camera != null && camera.getCameraId() != -1)
					camera.addCallbackBuffer(data);
				break;
			default:
				// Any other message code goes to the worker base class.
				super.handleMessage(msg);
			}
		}
	}
}
