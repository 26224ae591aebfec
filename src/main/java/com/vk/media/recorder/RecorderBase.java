/*
 * Base of the recorders: a subclass supplies prepare and requestStartRecording, while start()
 * stamps the start time before delegating and stop() clears it, so getRecordingDuration reads zero
 * once stopped. Notifications go out as runnables posted to a main-thread handler, so they arrive
 * after the call that raised them and reach whichever listener is set when they run.
 */
package com.vk.media.recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vk.media.MediaUtils.Dimensions;
import com.vk.media.camera.CameraObject.CameraSettings;

import java.io.File;

/**
 * A camera recorder: prepare(), then start() writes to the file or streams to the url until stop().
 * Events reach the listener on the main thread.
 */
public abstract class RecorderBase
{
	public static final String TAG = "RecorderBase";
	/** Event code of notifyError(). */
	public static final int EVENT_ERROR = 1;

	public enum RecordingType
	{
		LOOP,
		ORIGINAL,
		LIVE
	}

	public interface RecorderListener
	{
		void onCameraSettings(CameraSettings settings);

		void onPrepared();

		void onEvent(int event, boolean error);
	}

	protected final Handler handler = new Handler(Looper.getMainLooper());
	protected State state = State.IDLE;
	protected boolean recording;
	protected File file;
	protected String url;
	protected RecorderListener listener;
	/**
	 * Starts with a null profile; setProfile changes this object in place, so after
	 * setCameraSettings it changes the object passed in there.
	 */
	protected CameraSettings cameraSettings = new CameraSettings(null, 0, false);
	MediaRecorder.OnInfoListener infoListener;
	private long startTime;

	public abstract boolean prepare();

	public abstract boolean requestStartRecording();

	public abstract RecordingType getRecordingType();

	protected abstract void releaseRecorder();

	public void setListener(RecorderListener listener)
	{
		this.listener = listener;
	}

	public void setFile(File file)
	{
		// The file and the url are exclusive: setting one clears the other.
		this.file = file;
		this.url = null;
	}

	public void setUrl(String url)
	{
		this.url = url;
		this.file = null;
	}

	public void setProfile(Dimensions profile)
	{
		cameraSettings.setProfile(profile);
	}

	public CameraSettings getCameraSettings()
	{
		return cameraSettings;
	}

	public void setCameraSettings(CameraSettings settings)
	{
		cameraSettings = settings;
	}

	/** Starts output; the duration counts from here. */
	public boolean start()
	{
		// Taken before the subclass's request, so the duration includes the time the request
		// itself takes.
		startTime = SystemClock.elapsedRealtime();
		return requestStartRecording();
	}

	public void stop()
	{
		// Zero marks "not started", which getRecordingDuration turns into a duration of 0.
		startTime = 0;
	}

	public boolean isRecording()
	{
		return recording;
	}

	public long getRecordingDuration()
	{
		// Example: started at 10,000 ms of elapsed realtime and read at 12,500 ms, the duration is
		// 2,500 ms.
		return startTime > 0 ? SystemClock.elapsedRealtime() - startTime : 0;
	}

	/** Called by the recording UI every tick; false when the recording has ended on its own. */
	protected boolean onRecordingTick(long duration)
	{
		// The base ignores the duration and only reports the recording flag.
		return recording;
	}

	public void reset()
	{
		// The subclass frees its recorder first, then the state returns to IDLE.
		releaseRecorder();
		state = State.IDLE;
	}

	protected void notifyPrepared()
	{
		handler.post(() -> {
			// The listener is read when the runnable runs, so one cleared in the meantime hears
			// nothing.
			if (listener != null)
				listener.onPrepared();
		});
	}

	protected void notifyError()
	{
		// An error is just the EVENT_ERROR event with its error flag set.
		postEvent(EVENT_ERROR, true);
	}

	public void postEvent(int event, boolean error)
	{
		handler.post(() -> {
			if (listener != null)
				listener.onEvent(event, error);
		});
	}

	enum State
	{
		IDLE,
		PREPARING,
		PREPARED,
		RECORDING
	}
}
