package com.vk.media.camera.qr;

import com.vk.media.camera.CameraRender;
import com.vk.media.camera.CameraSource;

public class CameraQRDecoder
{
	/**
	 * Takes preview frames from a frame source while active and looks for a QR code in them.
	 * No QR engine ships with the app, so decodeFrame finds nothing until one is added.
	 */
	public static class CameraQRDecoderBase implements CameraSource.FrameListener
	{
		private volatile boolean active = true;
		private CameraQRUtils.QRCallback callback;

		public void setFrameSource(CameraRender.FrameSource source)
		{
			if (source != null)
				source.addListener(this);
		}

		public void setCallback(CameraQRUtils.QRCallback callback)
		{
			this.callback = callback;
		}

		public boolean isActive()
		{
			return active && callback != null;
		}

		/** Ready for the next preview session. */
		public void reset()
		{
			active = true;
		}

		@Override
		public void onFrame(byte[] data, int width, int height)
		{
			decodeFrame(data, width, height, 0);
		}

		public void decodeFrame(byte[] data, int dataWidth, int dataHeight, int rotation)
		{
		}
	}
}
