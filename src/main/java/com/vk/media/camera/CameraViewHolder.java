/*
 * Builds the camera preview view and ties it to a CameraController. create() returns a
 * TextureViewHolder when CameraRender is available and a plain BaseViewHolder2 otherwise. The
 * plain holder shows the preview on a SurfaceView or TextureView and hands that surface straight
 * to the controller on open. The texture holder instead routes the preview through CameraRender,
 * waits for a surface texture before starting, and feeds frames to a QR decoder when no recording
 * is in the way.
 */
package com.vk.media.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.vk.media.MediaUtils.MediaSize;
import com.vk.media.camera.qr.CameraQRDecoder.CameraQRDecoderBase;
import com.vk.media.camera.qr.CameraQRUtils.QRCallback;
import com.vk.media.recorder.RecorderBase;

public class CameraViewHolder
{
	private static final String TAG = "j";

	public static BaseViewHolder2 create(final SurfaceHolder.Callback callback, Context context, Point displaySize)
	{
		boolean useTexture = CameraRender.isAvailable();
		BaseViewHolder2 holder;
		if (useTexture)
			holder = new TextureViewHolder(context, callback, displaySize);
		else
			holder = new BaseViewHolder2(context, callback);
		return holder;
	}

	public static class BaseViewHolder2
	{
		protected TextureView textureView;
		/**
		 * Field initializers run before constructor bodies, so createView sees this value: below
		 * Android 7.0 a TextureView is built, otherwise a SurfaceView.
		 */
		protected boolean useTextureView = CameraUtils.isLegacyApi();
		protected SurfaceView surfaceView;
		private SurfaceHolder surfaceHolder;
		protected QRCallback qrCallback;

		public BaseViewHolder2(Context context)
		{
			CameraUtils.init(context);
		}

		public BaseViewHolder2(Context context, SurfaceHolder.Callback callback)
		{
			this(context);
			createView(context, callback);
		}

		public MediaSize getPreviewSize(int rotation)
		{
			return null;
		}

		public CameraRecorder createRecorder(final Listener listener)
		{
			CameraRecorder recorder = new BaseRecorder();
			recorder.setListener(listener);
			return recorder;
		}

		public void applyZoom(int zoom, int px, int py)
		{
		}

		protected void createView(Context context, SurfaceHolder.Callback callback)
		{
			if (!useTextureView)
			{
				surfaceView = new SurfaceView(context);
				surfaceView.setZOrderMediaOverlay(true);
				surfaceHolder = surfaceView.getHolder();
				surfaceHolder.addCallback(callback);
			}
			else
			{
				textureView = new TextureView(context);
			}
		}

		public void setQRCallback(QRCallback qrCallback)
		{
			this.qrCallback = qrCallback;
		}

		public void setCameraId(String id)
		{
		}

		public void onPreviewStopped(boolean surfaceDestroyed, boolean cameraClosing)
		{
		}

		public boolean open(CameraController cameraController, int rotation)
		{
			if (cameraController != null)
			{
				// With a SurfaceView its holder is used; otherwise the TextureView's current
				// surface texture is.
				if (surfaceHolder != null)
					cameraController.setPreviewDisplay(surfaceHolder);
				else
					cameraController.setPreviewTexture(textureView.getSurfaceTexture());
				cameraController.requestPreviewFrame();
				return true;
			}
			return false;
		}

		public boolean isLooping()
		{
			return CameraHolder.getInstance().isLoopEnabled();
		}

		public View getView()
		{
			return surfaceView != null ? surfaceView : textureView;
		}
	}

	public static class TextureViewHolder extends BaseViewHolder2
		implements TextureView.SurfaceTextureListener
	{
		private TextureRecorder recorder;
		private final CameraRender render;
		private boolean previewing = false;
		private boolean pendingStart = false;
		private CameraController cameraController;
		private String cameraId;
		/**
		 * Holds the surface texture's size as reported by the texture callbacks; it stays zero
		 * until the first one arrives.
		 */
		private final MediaSize previewSize = new MediaSize(); //set on onSurfaceTextureSizeChanged()
		private final QrFrameDecoder qrDecoder;

		TextureViewHolder(Context context, SurfaceHolder.Callback callback, Point displaySize)
		{
			// The one-argument super constructor skips createView, which runs only after render
			// exists because the new view is handed to render right away.
			super(context);
			render = new CameraRender(context, this, displaySize);
			Log.d(TAG, "version=" + CameraRender.getVersion() + ", use texture=" + useTextureView);
			createView(context, callback);
			if (surfaceView != null)
				render.setSurfaceView(surfaceView);
			else
				render.setTextureView(textureView, callback);
			qrDecoder = new QrFrameDecoder();
			qrDecoder.setFrameSource(render.getFrameSource());
		}

		@SuppressWarnings("BooleanMethodIsAlwaysInverted")
		public boolean hasCameraId()
		{
			return !TextUtils.isEmpty(cameraId);
		}

		private void startPreview()
		{
			Log.v(TAG, "startPreview started=" + previewing + " id=" + cameraId);
			if (cameraController != null && !previewing)
			{
				// recorder is dereferenced here, so createRecorder must have run before open.
				if (!recorder.isInitialized())
					TextureRecorder.initialize(recorder);
				render.setCameraId(cameraController.getCameraId());
				SurfaceTexture surfaceTexture = render.getSurfaceTexture();
				if (surfaceTexture != null)
				{
					render.attachCamera(cameraController, cameraId, qrDecoder);
					cameraController.setPreviewTexture(surfaceTexture);
					cameraController.requestPreviewFrame();
					previewing = true;
				}
				else
				{
					// With no surface texture yet, onSurfaceTextureAvailable retries startPreview
					// once the texture arrives.
					pendingStart = true;
				}
			}
			// Set on every call, even when the preview was already running or is deferred.
			qrDecoder.setCallback(qrCallback);
		}

		@Override
		public MediaSize getPreviewSize(int rotation)
		{
			return render.getPreviewSize(rotation);
		}

		@Override
		public CameraRecorder createRecorder(Listener listener)
		{
			recorder = new TextureRecorder(render, listener);
			return recorder;
		}

		/** A recorder of the same preview that streams live. */
		public TextureRecorder createLiveRecorder(Listener listener)
		{
			return new TextureRecorder(render, listener, true);
		}

		@Override
		public void applyZoom(int scaleFactor, int px, int py)
		{
			// The zoom point is turned into fractions of the view size: on a 1080x1920 view, px
			// 540 and py 960 give 0.5 and 0.5. A zero size, meaning no texture callback has
			// arrived yet, or a point past the edge skips the zoom.
			int h = previewSize.getHeight();
			int w = previewSize.getWidth();
			if (h * w == 0 || px > w || py > h)
				return;
			render.zoom(scaleFactor, px / (float) w, py / (float) h);
		}

		@Override
		public void setCameraId(String id)
		{
			// Clearing first means the id stays null when no controller is set; while the preview
			// runs, the camera is reattached to render with the new id.
			cameraId = null;
			if (cameraController == null)
				return;
			cameraId = id;
			if (previewing)
				render.attachCamera(cameraController, cameraId, qrDecoder);
		}

		@Override
		public void onPreviewStopped(boolean surfaceDestroyed, boolean cameraClosing)
		{
			previewing = false;
			pendingStart = false;
			// The recorder is paused only when the surface is still there and the camera is not
			// closing; both flags are reset so the next open starts the preview again.
			if (!cameraClosing && !surfaceDestroyed && recorder != null)
				recorder.pause();
			render.stopPreview(!surfaceDestroyed);
			qrDecoder.reset();
		}

		@Override
		public boolean open(CameraController cameraController, int rotation)
		{
			this.cameraController = cameraController;
			startPreview();
			// Re-applies a stored id against the newly given controller.
			if (hasCameraId())
				setCameraId(cameraId);
			return true;
		}

		@Override
		public boolean isLooping()
		{
			// && binds tighter than ||, so render.isLoopRendering() alone is enough to report
			// looping.
			return recorder != null && recorder.getRecordingType() == RecorderBase.RecordingType.LOOP && CameraHolder.getInstance().isLoopEnabled() || render.isLoopRendering();
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)//start preview after create surface texture
		{
			Log.v(TAG, "onSurfaceTextureAvailable " + surface);
			previewSize.setWidth(width);
			previewSize.setHeight(height);
			if (pendingStart)
				startPreview();
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
		{
			Log.v(TAG, "onSurfaceTextureSizeChanged " + surface + " (" + width + "x" + height + ")");
			previewSize.setWidth(width);
			previewSize.setHeight(height);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
		{
			Log.v(TAG, "onSurfaceTextureDestroyed " + surface);
			onPreviewStopped(false, false);
			// Returning false tells TextureView not to release the surface texture itself.
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface)
		{
		}

		private class QrFrameDecoder extends CameraQRDecoderBase
		{
			@Override
			public void decodeFrame(byte[] data, int dataWidth, int dataHeight, int rotation)
			{
				// Frames are decoded only when a QR callback is set, the controller's id equals
				// CAMERA_FACING_BACK, no id string is set and the decoder is active. There must
				// also be either no recorder or an ORIGINAL-type recorder that is not recording;
				// any other frame is dropped.
				if (qrCallback == null || !CameraUtils.isBackFacing(cameraController.getCameraId()) || hasCameraId() || !isActive())
				{
				}
				else if (recorder == null || recorder.getRecordingType() == RecorderBase.RecordingType.ORIGINAL && !recorder.isRecording())
					super.decodeFrame(data, dataWidth, dataHeight, rotation);
			}
		}
	}
}
