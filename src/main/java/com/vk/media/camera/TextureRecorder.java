package com.vk.media.camera;

import android.os.Handler;
import android.os.Looper;

import com.vk.media.MediaUtils.Dimensions;
import com.vk.media.MediaUtils.MediaSize;
import com.vk.media.recorder.RecorderBase;
import com.vk.media.recorder.RecorderSurface18;

import java.io.File;

/**
 * Records the frames that the camera render draws into the encoder's input surface.
 */
public class TextureRecorder extends CameraRecorder
{
	private final CameraRender render;
	private boolean initialized;
	private boolean pending;

	public TextureRecorder(CameraRender render, Listener listener)
	{
		this(render, listener, false);
	}

	/** A live recorder streams to a url instead of writing a file. */
	public TextureRecorder(CameraRender render, Listener listener, boolean live)
	{
		this.render = render;
		this.listener = listener;
		recorder = new RecorderSurface18(render.getContext(), live);
		recorder.setListener(this);
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	/**
	 * Gives the recorder the preview's size as its profile; while the render has no camera yet, the
	 * first start tries again.
	 */
	public static void initialize(TextureRecorder recorder)
	{
		MediaSize size = recorder.render.getPreviewSize(0);
		if (size != null)
			recorder.recorder.setProfile(new Dimensions(size.getWidth(), size.getHeight(), 30, 44100, 64000));
		recorder.initialized = size != null;
	}

	/** Records to the file; output begins once the recorder has prepared on the main thread. */
	@Override
	public boolean start(File file)
	{
		recorder.setFile(file);
		return startOutput();
	}

	/** Streams to the url (rtsp://) what the render draws. */
	public boolean startLive(String url)
	{
		recorder.setUrl(url);
		return startOutput();
	}

	/**
	 * Starts output after the recorder has taken the preview's profile (on the main thread, so the
	 * start is queued behind it); false without a preview size. A failure reaches the listener as
	 * an error event, and a pause before the start cancels it.
	 */
	private boolean startOutput()
	{
		if (!initialized)
			initialize(this);
		if (!initialized)
			return false;
		pending = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!pending)
				return;
			pending = false;
			boolean started = recorder.prepare() && recorder.start();
			render.setRecorder(started ? (RecorderSurface18) recorder : null);
			if (!started)
				recorder.postEvent(RecorderBase.EVENT_ERROR, true);
		});
		return true;
	}

	/** Ends the current clip and keeps the encoder for the next one. */
	public void pause()
	{
		pending = false;
		render.setRecorder(null);
		recorder.stop();
	}

	@Override
	public RecorderBase.RecordingType getRecordingType()
	{
		return CameraHolder.getInstance().isLoopEnabled() ? RecorderBase.RecordingType.LOOP : recorder.getRecordingType();
	}
}
