package com.vk.media.camera.qr;

public class CameraQRUtils
{
	/** Told the text of a QR code seen by the camera. */
	public interface QRCallback
	{
		void onQRFound(String text);
	}
}
