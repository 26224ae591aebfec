package com.vk.media.camera.qr;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vk.media.camera.CameraRender;
import com.vk.media.camera.CameraSource;

public class CameraQRDecoder
{
	/**
	 * Takes preview frames from a frame source while active and looks for a QR code in them; the
	 * first code found goes to the callback, and the decoder rests until reset.
	 */
	public static class CameraQRDecoderBase implements CameraSource.FrameListener
	{
		private volatile boolean active = true;
		private CameraQRUtils.QRCallback callback;
		private final QRCodeReader reader = new QRCodeReader();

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

		/** Looks for a QR code in the frame's luminance (the NV21 Y plane). */
		public void decodeFrame(byte[] data, int dataWidth, int dataHeight, int rotation)
		{
			CameraQRUtils.QRCallback cb = callback;
			if (cb == null || data == null || data.length < dataWidth * dataHeight)
				return;
			Result result;
			try
			{
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, 0, 0, dataWidth, dataHeight, false);
				result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			}
			catch (ReaderException e)
			{
				return;
			}
			finally
			{
				reader.reset();
			}
			active = false;
			cb.onQRFound(result.getText());
		}
	}
}
