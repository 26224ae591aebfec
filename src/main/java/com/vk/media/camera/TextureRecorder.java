package com.vk.media.camera;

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

	public TextureRecorder(CameraRender render, Listener listener)
	{
		this.render = render;
		this.listener = listener;
		recorder = new RecorderSurface18(render.getContext(), false);
		recorder.setListener(this);
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	/** Gives the recorder the preview's size as its profile. */
	public static void initialize(TextureRecorder recorder)
	{
		MediaSize size = recorder.render.getPreviewSize(0);
		if (size != null)
			recorder.recorder.setProfile(new Dimensions(size.getWidth(), size.getHeight(), 30, 44100, 64000));
		recorder.initialized = true;
	}

	@Override
	public boolean start(File file)
	{
		boolean started = super.start(file);
		render.setRecorder(started ? (RecorderSurface18) recorder : null);
		return started;
	}

	/** Ends the current clip and keeps the encoder for the next one. */
	public void pause()
	{
		render.setRecorder(null);
		recorder.stop();
	}

	@Override
	public RecorderBase.RecordingType getRecordingType()
	{
		return CameraHolder.getInstance().isLoopEnabled() ? RecorderBase.RecordingType.LOOP : recorder.getRecordingType();
	}
}
