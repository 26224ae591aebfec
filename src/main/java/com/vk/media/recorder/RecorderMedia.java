/*
 * Records the camera and microphone to an MP4 file through MediaRecorder. prepare() configures the
 * recorder from the camera settings' profile and hands it the unlocked camera. start() begins
 * writing through requestStartRecording, and stop() ends a running recording. reset() releases the
 * recorder and locks the camera again. prepare() fails when only a url is set, because setUrl
 * clears the file.
 */
package com.vk.media.recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.vk.media.MediaUtils.Dimensions;

/**
 * Records the camera with the platform MediaRecorder, for devices without the GL render.
 */
public class RecorderMedia extends RecorderBase
{
	private Camera camera;
	private MediaRecorder mediaRecorder;

	/** The camera to record; it is unlocked for MediaRecorder while recording. */
	public void setCamera(Camera camera)
	{
		this.camera = camera;
	}

	@Override
	public boolean prepare()
	{
		Dimensions profile = cameraSettings.getProfile();
		if (profile == null || file == null)
			return false;
		if (listener != null)
			listener.onCameraSettings(cameraSettings);
		mediaRecorder = new MediaRecorder();
		if (camera != null)
		{
			// MediaRecorder can take the camera only once it is unlocked; releaseRecorder locks it
			// again.
			camera.unlock();
			mediaRecorder.setCamera(camera);
		}
		// MediaRecorder needs the sources before the output format, and the format before sizes,
		// encoders and the output file, so this order matters.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setVideoSize(profile.getWidth(), profile.getHeight());
		mediaRecorder.setVideoFrameRate(profile.getFrameRate());
		int bitrate = cameraSettings.getVideoBitrate();
		// A positive bitrate from the settings wins; otherwise the profile's bitrate is used, with
		// factor 2 for high quality and 1 otherwise.
		mediaRecorder.setVideoEncodingBitRate(bitrate > 0 ? bitrate : profile.getVideoBitrate(cameraSettings.isHighQuality() ? 2f : 1f));
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setAudioSamplingRate(profile.getAudioSampleRate());
		mediaRecorder.setAudioEncodingBitRate(profile.getAudioBitrate());
		mediaRecorder.setOutputFile(file.getAbsolutePath());
		RecorderEventHandler events = new RecorderEventHandler(this);
		mediaRecorder.setOnErrorListener(events);
		mediaRecorder.setOnInfoListener(events);
		try
		{
			mediaRecorder.prepare();
		}
		catch (Exception e)
		{
			// reset() releases the half-built recorder, locks the camera again and returns the
			// state to IDLE.
			reset();
			return false;
		}
		state = State.PREPARED;
		return true;
	}

	@Override
	public boolean requestStartRecording()
	{
		if (mediaRecorder == null)
			return false;
		mediaRecorder.start();
		recording = true;
		return true;
	}

	@Override
	public void stop()
	{
		super.stop();
		// The guard makes stop() skip MediaRecorder.stop on a recorder that never started, which
		// is how releaseRecorder can always call it.
		if (recording)
		{
			recording = false;
			try
			{
				mediaRecorder.stop();
			}
			catch (RuntimeException e)
			{
				// no data was recorded yet; the recorder is still released below
			}
		}
	}

	@Override
	public RecordingType getRecordingType()
	{
		return RecordingType.ORIGINAL;
	}

	@Override
	protected void releaseRecorder()
	{
		if (mediaRecorder != null)
		{
			stop();
			// stop() runs first, so a recording in progress ends before the recorder is freed.
			mediaRecorder.release();
			mediaRecorder = null;
			if (camera != null)
				camera.lock();
		}
	}
}
