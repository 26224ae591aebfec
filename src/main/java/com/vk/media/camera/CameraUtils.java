/*
 * Static camera helpers: display and camera orientation math, NV21 as the preview image format,
 * size rotation and comparison, device model checks against fixed lists, and an app context kept
 * through a weak reference. init must run before getContext or getDisplayRotation, because both
 * read the stored holder.
 */
package com.vk.media.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.vk.media.MediaUtils;
import com.vk.media.MediaUtils.MediaSize;
import com.vk.media.b.ColorUtils;

import java.lang.ref.WeakReference;

public final class CameraUtils
{
	private static final String TAG = "h";
	private static final String[] BLACKLIST_MODELS = new String[]{"Nexus 6", "Swift 2 X", "MI 5s"};
	private static final String[] BLACKLIST_MODELS_STRICT = new String[]{"Nexus 5X"};
	public static ContextHolder contextHolder;

	public static int getImageFormat()
	{
		return ImageFormat.NV21;
	}

	public static int getDisplayOrientation(int displayRotation, Camera.CameraInfo cameraInfo)
	{
		int rotation = displayRotation;
		// For back cameras the display rotation is subtracted from 360 so the sum stays
		// non-negative: a back camera with orientation 90 at display 90 gives (90 + 270) % 360 =
		// 0, and a front camera with orientation 270 at display 90 gives (270 + 90) % 360 = 0.
		if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
			rotation = 360 - displayRotation;
		return (cameraInfo.orientation + rotation) % 360;
	}

	public static int getColorFormat(MediaSize previewSize)
	{
		return ColorUtils.getColorFormat(previewSize, getImageFormat());
	}

	public static MediaSize rotateSize(MediaSize size, boolean isPortrait)
	{
		// Both branches return a new object, so the input size is left untouched.
		if(isPortrait)
			return new MediaSize(size.getHeight(), size.getWidth());
		else
			return new MediaSize(size.getWidth(), size.getHeight());
	}

	public static void init(Context context)
	{
		// The first context is kept until it is collected; later calls are otherwise ignored.
		if(contextHolder == null || contextHolder.getContext() == null)
			contextHolder = new ContextHolder(context);
	}

	public static boolean isBackFacing(int index)
	{
		return Camera.CameraInfo.CAMERA_FACING_BACK == index;
	}

	public static boolean sameSize(MediaUtils.Dimension firstSize, MediaUtils.Dimension secondSize)
	{
		// A null on either side counts as a different size.
		return firstSize != null && secondSize != null && firstSize.getWidth() == secondSize.getWidth() && firstSize.getHeight() == secondSize.getHeight();
	}

	public static boolean isBlacklisted(boolean strict)
	{
		String model = Build.MODEL;
		// Models match by substring, so a model name such as "Nexus 6P" counts for "Nexus 6"; the
		// strict flag picks which list is checked, never both.
		if(strict)
		{
			for(String blacklistModel : BLACKLIST_MODELS_STRICT)
	        	if(model.contains(blacklistModel))
	        		return true;
		}
		else
		{
			for(String blacklistModel : BLACKLIST_MODELS)
	        	if(model.contains(blacklistModel))
	        		return true;
		}
		return false;
	}

	public static boolean isSupported()
	{
		return true;
	}

	public static Context getContext()
	{
		return contextHolder.getContext();
	}

	public static boolean isLegacyApi()
	{
		// Devices below Android 7.0 (API 24) count as legacy.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
	}

	public static int getDisplayRotation()
	{
		WindowManager windowManager = (WindowManager) contextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null)
			return 0;
		Display display = windowManager.getDefaultDisplay();
		switch (display.getRotation())
		{
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		// ROTATION_0 and any other value map to 0.
		default:
			return 0;
		}
	}

	public static class ContextHolder
	{
		private WeakReference<Context> contextRef;

		ContextHolder(Context context)
		{
			contextRef = new WeakReference<>(context);
		}

		public Context getContext()
		{
			return contextRef.get();
		}
	}
}
