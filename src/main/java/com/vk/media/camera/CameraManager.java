package com.vk.media.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Owns the camera on its own thread. Controllers post requests to the thread's handler; a
 * synchronous request closes the lock first and blocks until the thread opens it again.
 */
public class CameraManager
{
	private static final String TAG = "CameraManager";
	private static final int[] SYNC_CODES = {1, 2, 3, 4, 7, 8, 9, 10, 11, 13, 18, 19, 20};

	private final ConditionVariable lock = new ConditionVariable();
	private final Handler handler;
	private Camera camera;
	private int cameraId;
	private Exception error;
	private Camera.Parameters parameters;
	private Camera.PreviewCallback previewCallback;

	public CameraManager()
	{
		HandlerThread thread = new HandlerThread("CameraManager");
		thread.start();
		handler = new CameraHandler(thread);
	}

	/** Opens camera id on the camera thread and returns its controller; throws what the open threw. */
	public CameraController open(int id) throws Exception
	{
		cameraId = id;
		lock.close();
		handler.sendEmptyMessage(2);
		lock.block();
		if (error != null)
			throw error;
		return new CameraController(this, id);
	}

	/** Releases the camera (if any) and ends the camera thread. */
	public void quit()
	{
		lock.close();
		handler.sendEmptyMessage(1);
		lock.block();
		handler.getLooper().quitSafely();
	}

	static Camera getCamera(CameraManager manager)
	{
		return manager.camera;
	}

	static ConditionVariable getLock(CameraManager manager)
	{
		return manager.lock;
	}

	static Handler getHandler(CameraManager manager)
	{
		return manager.handler;
	}

	static Exception getError(CameraManager manager)
	{
		return manager.error;
	}

	/**
	 * The parameters that the last sync read left; when two threads read at once and the other
	 * has taken them already, the camera's own.
	 */
	static Camera.Parameters getParameters(CameraManager manager)
	{
		Camera.Parameters p = manager.parameters;
		Camera camera = manager.camera;
		return p != null || camera == null ? p : camera.getParameters();
	}

	static void setParameters(CameraManager manager, Camera.Parameters parameters)
	{
		manager.parameters = parameters;
	}

	private class CameraHandler extends Handler
	{
		CameraHandler(HandlerThread thread)
		{
			super(thread.getLooper());
		}

		@Override
		public void dispatchMessage(Message msg)
		{
			try
			{
				if (msg.getCallback() != null)
					super.dispatchMessage(msg);
				else
					handle(msg);
			}
			catch (Exception e)
			{
				Log.w(TAG, "camera request " + msg.what + " failed: " + e);
				if (msg.what == 2)
					error = e;
			}
			finally
			{
				// Posted runnables (takePicture) and synchronous requests release the waiting caller.
				if (msg.getCallback() != null || isSync(msg.what))
					lock.open();
			}
		}

		private boolean isSync(int what)
		{
			for (int code : SYNC_CODES)
				if (code == what)
					return true;
			return false;
		}

		private void handle(Message msg) throws Exception
		{
			switch (msg.what)
			{
			case 1:
				if (camera != null)
				{
					camera.release();
					camera = null;
				}
				break;
			case 2:
				error = null;
				if (camera == null)
					camera = Camera.open(cameraId);
				else
					camera.reconnect();
				break;
			case 3:
				camera.startPreview();
				break;
			case 4:
				camera.stopPreview();
				break;
			case 5:
				camera.setPreviewTexture((SurfaceTexture) msg.obj);
				break;
			case 6:
				if (previewCallback != null)
					camera.setOneShotPreviewCallback(previewCallback);
				break;
			case 7:
				camera.startFaceDetection();
				break;
			case 8:
				previewCallback = (Camera.PreviewCallback) msg.obj;
				camera.setPreviewCallbackWithBuffer(previewCallback);
				break;
			case 9:
				camera.addCallbackBuffer((byte[]) msg.obj);
				break;
			case 10:
				camera.autoFocus((Camera.AutoFocusCallback) msg.obj);
				break;
			case 11:
				camera.cancelAutoFocus();
				break;
			case 13:
				camera.setDisplayOrientation(msg.arg1);
				break;
			case 18:
				camera.setErrorCallback((Camera.ErrorCallback) msg.obj);
				break;
			case 19:
				camera.setParameters((Camera.Parameters) msg.obj);
				break;
			case 20:
				parameters = camera.getParameters();
				break;
			case 23:
				camera.setPreviewDisplay((SurfaceHolder) msg.obj);
				break;
			}
		}
	}
}
