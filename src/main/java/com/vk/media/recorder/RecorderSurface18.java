/*
 * Drives a surface-fed Streamer that either writes to a file or streams to a URL, and connects it
 * to the RecorderSurfaceBase state machine. prepare builds the streamer from audio and video
 * configs taken from the camera profile and starts capture, which leaves the state at PREPARING.
 * StreamerCallback records each capture's state and calls startRecord, which moves to PREPARED, or
 * to RECORDING once requestStartRecording has set the recording flag and the required captures
 * have started. stop and releaseRecorder end the file recording or release the connection. A
 * profile change to a different size resets the recorder and prepares it again, either at once or
 * after both captures report stopped.
 */
package com.vk.media.recorder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.vk.media.MediaUtils.Dimensions;
import com.vk.media.camera.CameraObject.CameraSettings;
import com.vk.media.camera.CameraUtils;
import com.vk.media.recorder.impl.Streamer;
import com.vk.media.recorder.impl.Streamer.CAPTURE_STATE;
import com.vk.media.recorder.impl.Streamer.MODE;
import com.vk.media.recorder.impl.StreamerSurface;
import com.vk.media.recorder.impl.StreamerSurfaceBuilder;
import com.vk.media.recorder.impl.connection.ConnectionConfig;
import com.vk.media.recorder.impl.utils.AudioConfig;
import com.vk.media.recorder.impl.utils.VideoConfig;

public class RecorderSurface18 extends RecorderSurfaceBase
{
    /**
     * Receives capture lifecycle events from the streamer and mirrors them into the outer
     * capture-state fields, which startRecord and onCaptureStopped read to decide whether to
     * proceed.
     */
    class StreamerCallback
        implements Streamer.Callback
    {

        public void onAudioCaptureStarted()
        {
            String s = RecorderSurface18.TAG;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("audio capture started ");
            stringbuilder.append(audioCaptureState);
            Log.d(s, stringbuilder.toString());
            audioCaptureState = CAPTURE_STATE.STARTED;
            // In AUDIO_VIDEO mode the first of the two start callbacks finds the other capture not
            // yet STARTED, so startRecord returns early; only the second one gets past the gate.
            startRecord();
        }

        public void onAudioCaptureStopped()
        {
            Log.d(RecorderSurface18.TAG, "audio capture stopped");
            audioCaptureState = CAPTURE_STATE.STOPPED;
            onCaptureStopped();
        }

        public void onFail(int i)
        {
            String s = RecorderSurface18.TAG;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("capture error ");
            stringbuilder.append(i);
            Log.d(s, stringbuilder.toString());
            // The recorder is stopped before the event is posted, so listeners of event 4 or 5 see
            // recording already ended.
            stop();
            int event;
            // A failure code of 1 maps to event 4; every other code, including 0 or negative
            // values, maps to event 5.
            if (i == 1)
            {
                event = 4;
            } else
            {
                event = 5;
            }
            postEvent(event, true);
        }

        public void onLeaveBuffers()
        {
            // Only logs; no state changes here.
            Log.d(RecorderSurface18.TAG, "OnLeaveBuffersListener");
        }

        public void onVideoCaptureStarted()
        {
            String s = RecorderSurface18.TAG;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("video capture started ");
            stringbuilder.append(videoCaptureState);
            Log.d(s, stringbuilder.toString());
            videoCaptureState = CAPTURE_STATE.STARTED;
            startRecord();
        }

        public void onVideoCaptureStopped()
        {
            Log.d(RecorderSurface18.TAG, "video capture stopped");
            videoCaptureState = CAPTURE_STATE.STOPPED;
            onCaptureStopped();
        }

        private StreamerCallback()
        {
        }

    }


    protected static final String TAG = "d";
    private StreamerSurface streamer;
    protected final Context context;
    protected final boolean live;
    /**
     * Set when a profile change must wait for both captures to stop before onCaptureStopped calls
     * prepare again; cleared by a successful prepare.
     */
    protected boolean pendingRestart;
    protected MODE mode;
    /**
     * Connection handle from createConnection, with -1 meaning there is no open connection;
     * stopRecord resets it to -1.
     */
    protected int streamId;
    private final StreamerCallback streamerCallback;
    private CAPTURE_STATE videoCaptureState;
    private CAPTURE_STATE audioCaptureState;

    public RecorderSurface18(Context context1, boolean flag)
    {
        pendingRestart = false;
        mode = MODE.AUDIO_VIDEO;
        streamId = -1;
        streamerCallback = new StreamerCallback();
        // Both capture states start as FAILED rather than STOPPED, so neither startRecord nor
        // onCaptureStopped acts until the streamer reports a real transition.
        videoCaptureState = CAPTURE_STATE.FAILED;
        audioCaptureState = CAPTURE_STATE.FAILED;
        context = context1;
        live = flag;
    }

    /**
     * Called from each capture-start callback and from requestStartRecording; it only acts once
     * the captures that the current mode needs are STARTED.
     */
    private void startRecord()
    {
        boolean flag = true;
        if (mode == MODE.AUDIO_VIDEO)
        {
            if (videoCaptureState != CAPTURE_STATE.STARTED || audioCaptureState != CAPTURE_STATE.STARTED)
            {
                flag = false;
            }
        } else
        if (mode == MODE.VIDEO_ONLY)
        {
            if (videoCaptureState != CAPTURE_STATE.STARTED)
            {
                flag = false;
            }
        } else
        {
            // Any mode other than AUDIO_VIDEO or VIDEO_ONLY stops the recorder and returns without
            // changing state.
            stop();
            flag = false;
        }
        if (!flag)
        {
            return;
        }
        String s = TAG;
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("startRecord recording=");
        stringbuilder.append(recording);
        stringbuilder.append(" state=");
        stringbuilder.append(state);
        stringbuilder.append(" url=");
        stringbuilder.append(url);
        Log.d(s, stringbuilder.toString());
        if (recording && state != State.RECORDING)
        {
            // A file takes precedence over a URL; the URL is only used when file is null.
            if (file != null)
            {
                Log.d(TAG, "start recording");
                try
                {
                    streamer.startRecording(file);
                }
                catch (Throwable throwable)
                {
                    if (recording)
                    {
                        String s1 = TAG;
                        StringBuilder stringbuilder1 = new StringBuilder();
                        stringbuilder1.append("can't start recording ");
                        stringbuilder1.append(throwable);
                        Log.w(s1, stringbuilder1.toString());
                    }
                    // Clearing the flag lets the code below fall through to PREPARED instead of
                    // RECORDING, and makes requestStartRecording return false.
                    recording = false;
                }
            } else
            if (!TextUtils.isEmpty(url))
            {
                ConnectionConfig connectionconfig = new ConnectionConfig();
                connectionconfig.url = url;
                connectionconfig.mode = mode;
                // A result of -1 is only left out of the log; recording stays true, so the state
                // still becomes RECORDING.
                streamId = streamer.createConnection(connectionconfig);
                if (streamId != -1)
                {
                    Log.d(TAG, "start streaming");
                }
            }
            if (recording)
            {
                state = State.RECORDING;
                return;
            }
        }
        // Every path that reaches here moves the state to PREPARED and notifies, unless it already
        // is PREPARED; repeat calls therefore do not notify twice.
        if (state != State.PREPARED)
        {
            Log.d(TAG, "prepared");
            state = State.PREPARED;
            notifyPrepared();
        }
    }

    /**
     * Builds the encoder config from the current camera settings and also passes those settings to
     * the listener, once per prepare attempt.
     */
    private VideoConfig makeVideoConfig()
    {
        VideoConfig videoconfig = new VideoConfig();
        videoconfig.keyFrameInterval = 1;
        CameraSettings camerasettings = getCameraSettings();
        Dimensions dimensions = camerasettings.getProfile();
        if (listener != null)
        {
            listener.onCameraSettings(camerasettings);
        }
        // An explicit bitrate in the settings wins. Otherwise the profile derives one with a
        // multiplier of 2.0 for high quality and 1.0 otherwise; for example, a profile whose base
        // rate is R gets 2R in high quality.
        if (camerasettings.getVideoBitrate() > 0)
        {
            videoconfig.bitRate = camerasettings.getVideoBitrate();
        } else
        {
            float f;
            if (camerasettings.isHighQuality())
            {
                f = 2.0F;
            } else
            {
                f = 1.0F;
            }
            videoconfig.bitRate = dimensions.getVideoBitrate(f);
        }
        videoconfig.videoSize = new Streamer.VideoSize(dimensions.getWidth(), dimensions.getHeight());
        String s = TAG;
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("makeVideoConfig: bitrate:");
        stringbuilder.append(videoconfig.bitRate);
        stringbuilder.append(", fps:");
        // fps is not set in this method, so the logged value is whatever VideoConfig starts with.
        stringbuilder.append(videoconfig.fps);
        stringbuilder.append(", size:");
        stringbuilder.append(videoconfig.videoSize.width);
        stringbuilder.append("x");
        stringbuilder.append(videoconfig.videoSize.height);
        Log.d(s, stringbuilder.toString());
        return videoconfig;
    }

    /**
     * Mono audio whose sample rate and bitrate come from the current profile; callers must ensure
     * the profile is non-null, as prepare does before calling this.
     */
    private AudioConfig makeAudioConfig()
    {
        AudioConfig audioconfig = new AudioConfig();
        audioconfig.audioSource = 5;
        audioconfig.channelCount = 1;
        audioconfig.sampleRate = cameraSettings.getProfile().getAudioSampleRate();
        audioconfig.bitRate = cameraSettings.getProfile().getAudioBitrate();
        return audioconfig;
    }

    private void stopRecord(long duration)
    {
        // Does nothing unless a streamer exists and recording is active, so repeated stop calls
        // are harmless no-ops.
        if (streamer != null && recording)
        {
            // The flag is cleared before the streamer calls, so it ends up false even if stopping
            // throws.
            recording = false;
            if (file != null)
            {
                Log.d(TAG, "stop recording");
                try
                {
                    streamer.stopRecording();
                }
                catch (Throwable throwable)
                {
                    String s = TAG;
                    StringBuilder stringbuilder = new StringBuilder();
                    stringbuilder.append("can't stop recording ");
                    stringbuilder.append(throwable);
                    Log.w(s, stringbuilder.toString());
                }
            } else
            if (!TextUtils.isEmpty(url))
            {
                Log.d(TAG, "stop streaming");
                if (streamId != -1)
                {
                    try
                    {
                        streamer.releaseConnection(streamId);
                    }
                    catch (Throwable throwable1)
                    {
                        String s1 = TAG;
                        StringBuilder stringbuilder1 = new StringBuilder();
                        stringbuilder1.append("can't stop streaming ");
                        stringbuilder1.append(throwable1);
                        Log.w(s1, stringbuilder1.toString());
                    }
                    // The id is cleared even when releaseConnection throws, so the handle is never
                    // released twice.
                    streamId = -1;
                }
            }
            state = State.PREPARED;
            // Sanity check for file output only: if duration exceeds 1000 but the file is missing
            // or empty, event 1002 is posted. For example, duration 1500 with length 0 posts it,
            // while duration 800 skips the check.
            if (duration > 1000L && file != null && (!file.exists() || file.length() <= 0L))
            {
                String s2 = TAG;
                StringBuilder stringbuilder2 = new StringBuilder();
                stringbuilder2.append("error: duration=");
                stringbuilder2.append(duration);
                stringbuilder2.append(" sec, file length=");
                stringbuilder2.append(file.length());
                Log.e(s2, stringbuilder2.toString());
                postEvent(1002, true);
            }
        }
    }

    // Re-prepares once both captures have stopped after a profile change.
    private void onCaptureStopped()
    {
        if (pendingRestart && videoCaptureState == CAPTURE_STATE.STOPPED && audioCaptureState == CAPTURE_STATE.STOPPED)
        {
            prepare();
        }
    }

    public RecorderBase.RecordingType getRecordingType()
    {
        RecorderBase.RecordingType type;
        // The live flag from the constructor alone decides the type.
        if (live)
        {
            type = RecorderBase.RecordingType.LIVE;
        } else
        {
            type = RecorderBase.RecordingType.ORIGINAL;
        }
        return type;
    }

    @Override
    protected boolean onRecordingTick(long l)
    {
        // Live recordings never stop here. A non-live recording is stopped and reported as an
        // error when the base tick returns false.
        if (!super.onRecordingTick(l) && !live)
        {
            stop();
            notifyError();
            return false;
        } else
        {
            return true;
        }
    }

    @Override
    public void setProfile(Dimensions dimensions)
    {
        // A null current profile means no encoder was ever built, which decides below whether to
        // prepare at once or wait for both captures to stop.
        Dimensions current = cameraSettings.getProfile();
        final boolean needCreateEncoder;
        if (current == null)
        {
            needCreateEncoder = true;
        } else
        {
            needCreateEncoder = false;
        }
        // The size comparison is taken before super.setProfile replaces the stored profile.
        boolean flag = CameraUtils.sameSize(current, dimensions);
        String s = TAG;
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("setProfile: ");
        String from;
        if (current != null)
        {
            from = current.toString();
        } else
        {
            from = null;
        }
        stringbuilder.append(from);
        stringbuilder.append(" -> ");
        String to;
        if (dimensions != null)
        {
            to = dimensions.toString();
        } else
        {
            to = null;
        }
        stringbuilder.append(to);
        Log.d(s, stringbuilder.toString());
        super.setProfile(dimensions);
        // When the size is unchanged, only the stored profile changes; the running streamer is
        // kept.
        if (flag)
        {
            return;
        }
        // The rebuild is posted to the handler rather than run inline.
        handler.post(new Runnable() {

            @Override
            public void run()
            {
                Log.d(TAG, "begin profile changing ");
                reset();
                // If a profile existed, prepare is left to onCaptureStopped once both captures
                // report STOPPED. On the first profile, prepare runs now, and a failure falls back
                // to waiting on that restart path.
                pendingRestart = !needCreateEncoder;
                if (needCreateEncoder && !prepare())
                {
                    reset();
                    pendingRestart = true;
                }
                Log.d(TAG, "end profile changing");
            }
        });
    }

    /**
     * Only acts from IDLE; in any other state it returns true without rebuilding. Success leaves
     * the state at PREPARING, and PREPARED arrives later through the capture-start callbacks.
     */
    public boolean prepare()
    {
        if (state != State.IDLE)
        {
            return true;
        }
        // Clears any previous recorder before a new streamer is built.
        reset();
        if (cameraSettings.getProfile() == null)
        {
            Log.e(TAG, "can't create recorder on empty profile");
            return false;
        }
        String s = TAG;
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("prepare on: ");
        stringbuilder.append(cameraSettings.getProfile().toString());
        stringbuilder.append(" ");
        String target;
        if (live)
        {
            StringBuilder stringbuilder1 = new StringBuilder();
            stringbuilder1.append(" live to ");
            stringbuilder1.append(url);
            target = stringbuilder1.toString();
        } else
        {
            target = " file";
        }
        stringbuilder.append(target);
        Log.d(s, stringbuilder.toString());
        boolean flag = false;
        // At most two attempts; each one builds a fresh streamer with newly computed configs, and
        // a failed attempt resets before the retry.
        for (int i = 0; i < 2; i++)
        {
            StreamerSurfaceBuilder streamersurfacebuilder = new StreamerSurfaceBuilder();
            streamersurfacebuilder.setContext(context);
            streamersurfacebuilder.setListener(streamerCallback);
            streamersurfacebuilder.setAudioConfig(makeAudioConfig());
            streamersurfacebuilder.setVideoConfig(makeVideoConfig());
            streamersurfacebuilder.setMaxBufferItems(80);
            streamer = streamersurfacebuilder.build(mode);
            try
            {
                streamer.startVideoCapture();
                // Audio capture starts only in AUDIO_VIDEO mode, which matches the startRecord
                // gate that waits for audio only in that mode.
                if (mode == MODE.AUDIO_VIDEO)
                {
                    streamer.startAudioCapture();
                }
                flag = true;
                break;
            }
            catch (Throwable throwable)
            {
                String s1 = TAG;
                StringBuilder stringbuilder2 = new StringBuilder();
                stringbuilder2.append("can't create video encoder: ");
                stringbuilder2.append(throwable);
                stringbuilder2.append(" attempt: ");
                stringbuilder2.append(i);
                Log.e(s1, stringbuilder2.toString());
                reset();
            }
        }
        if (flag)
        {
            state = State.PREPARING;
            pendingRestart = false;
            Log.d(TAG, "preparing");
        }
        return flag;
    }

    /**
     * Needs a built streamer and either a file or a non-empty URL. Otherwise the recording flag is
     * left unchanged and its current value is returned.
     */
    public boolean requestStartRecording()
    {
        if (streamer != null && (file != null || !TextUtils.isEmpty(url)))
        {
            String s = TAG;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append("start recording ");
            stringbuilder.append(state);
            Log.d(s, stringbuilder.toString());
            recording = true;
            startRecord();
        }
        // startRecord may have cleared the flag after a failed file start, so the returned value
        // shows whether recording is still requested.
        return recording;
    }

    @Override
    public void stop()
    {
        // The duration is read before super.stop() runs, so stopRecord's empty-file check uses the
        // value from when stop began.
        long l = getRecordingDuration();
        super.stop();
        stopRecord(l);
    }

    public boolean isSurfaceRecorder()
    {
        return true;
    }

    protected boolean onCaptureStoppedFlush()
    {
        if (streamer != null)
        {
            // Tells the streamer to flush when capture stops; it always returns true, even with no
            // streamer.
            streamer.flush();
        }
        return true;
    }

    /**
     * Returns the streamer's input surface, or null before prepare succeeds and after release.
     */
    public Surface getSurface()
    {
        Surface surface;
        if (streamer != null)
        {
            surface = streamer.getInputSurface();
        } else
        {
            surface = null;
        }
        return surface;
    }

    protected void releaseRecorder()
    {
        if (streamer != null)
        {
            // stop() runs while the streamer still exists so that stopRecord can end the file
            // recording or close the connection first.
            stop();
            // Setting IDLE lets a later prepare build a new streamer instead of returning early.
            state = State.IDLE;
            streamer.stopAudioCapture();
            streamer.stopVideoCapture();
            streamer.release();
            streamer = null;
            // Both states are set to STOPPED directly, without the callbacks, so onCaptureStopped
            // is not triggered by the release.
            audioCaptureState = CAPTURE_STATE.STOPPED;
            videoCaptureState = CAPTURE_STATE.STOPPED;
        }
    }
}
