package com.vk.media.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.vk.media.MediaUtils.MediaSize;
import com.vk.media.camera.qr.CameraQRDecoder.CameraQRDecoderBase;
import com.vk.media.recorder.RecorderSurface18;
import com.vk.media.render.RenderTexture;

import java.util.LinkedList;

/**
 * Draws the camera through GL into the preview view and, while recording, into the recorder's
 * input surface. Preview frames also go to the frame source (the QR decoder listens there).
 */
public class CameraRender
{
	private final Context context;
	private final CameraViewHolder.TextureViewHolder holder;
	private final Point displaySize;
	private final RenderTexture render = new RenderTexture("CameraRender");
	private final FrameSource frameSource = new FrameSource();
	private CameraController camera;
	private int cameraId;
	private float zoom = 1f;
	private boolean loopRendering;

	/** GL ES 2 with recordable EGL surfaces needs API 18. */
	public static boolean isAvailable()
	{
		return Build.VERSION.SDK_INT >= 18;
	}

	/** The GL ES major version the render uses. */
	public static int getVersion()
	{
		return 2;
	}

	public CameraRender(Context context, CameraViewHolder.TextureViewHolder holder, Point displaySize)
	{
		this.context = context;
		this.holder = holder;
		this.displaySize = displaySize;
		render.start();
	}

	public Context getContext()
	{
		return context;
	}

	public void setSurfaceView(SurfaceView view)
	{
		view.getHolder().addCallback(new SurfaceHolder.Callback()
		{
			@Override
			public void surfaceCreated(SurfaceHolder h)
			{
			}

			@Override
			public void surfaceChanged(SurfaceHolder h, int format, int width, int height)
			{
				render.setWindow(h.getSurface());
				render.setWindowSize(width, height);
				holder.onSurfaceTextureSizeChanged(null, width, height);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder h)
			{
				render.setWindow(null);
			}
		});
	}

	/** Draws into the view's surface as it comes and goes; the holder hears of it after the render. */
	public void setTextureView(TextureView view, SurfaceHolder.Callback callback)
	{
		render.setTextureView(view, callback, holder);
	}

	public FrameSource getFrameSource()
	{
		return frameSource;
	}

	/** The camera's preview size, turned for portrait rotations; null without a camera. */
	public MediaSize getPreviewSize(int rotation)
	{
		if (camera == null)
			return null;
		Camera.Size size = camera.getParameters().getPreviewSize();
		return CameraUtils.rotateSize(new MediaSize(size.width, size.height), rotation == 90 || rotation == 270);
	}

	public void setCameraId(int cameraId)
	{
		this.cameraId = cameraId;
	}

	/** The texture the camera previews into. */
	public SurfaceTexture getSurfaceTexture()
	{
		return render.getInputTexture();
	}

	/** Sends the camera's preview frames to the frame source. */
	public void attachCamera(CameraController camera, String id, CameraQRDecoderBase decoder)
	{
		this.camera = camera;
		frameSource.start();
		frameSource.attachListener(frameSource);
		frameSource.setCamera(camera);
		Camera.Size size = camera.getParameters().getPreviewSize();
		camera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
		camera.setPreviewCallback(frameSource);
		camera.startPreview();
	}

	/** Zooms by the pinch scale around the touch point (given as fractions of the view). */
	public void zoom(int scale, float x, float y)
	{
		if (camera == null)
			return;
		Camera.Parameters parameters = camera.getParameters();
		if (!parameters.isZoomSupported())
			return;
		zoom = Math.max(1f, zoom * (1f + scale / 100f));
		int level = Math.min(parameters.getMaxZoom(), Math.round((zoom - 1f) * parameters.getMaxZoom() / 3f));
		parameters.setZoom(level);
		camera.setParameters(parameters);
	}

	public void stopPreview(boolean keepSurface)
	{
		if (camera != null && camera.getCameraId() != -1)
		{
			camera.setPreviewCallback(null);
			camera.stopPreview();
		}
		frameSource.stop();
		if (!keepSurface)
			render.setWindow(null);
	}

	/** The recorder whose input surface also gets every frame (null stops). */
	void setRecorder(RecorderSurface18 recorder)
	{
		loopRendering = recorder != null && CameraHolder.getInstance().isLoopEnabled();
		MediaSize size = getPreviewSize(0);
		if (recorder == null || recorder.getSurface() == null || size == null)
			render.setOutput(null, 0, 0);
		else
			render.setOutput(recorder.getSurface(), size.getWidth(), size.getHeight());
	}

	public boolean isLoopRendering()
	{
		return loopRendering;
	}

	/** Preview frames of the camera, handed to its listeners on the source's thread. */
	public static class FrameSource extends CameraSourceBase
	{
		public void addListener(CameraSource.FrameListener listener)
		{
			addFrameListener(listener);
		}

		@Override
		public void onFrame(byte[] data, int width, int height)
		{
			for (CameraSource.FrameListener listener : new LinkedList<>(frameListeners))
				listener.onFrame(data, width, height);
		}
	}
}
