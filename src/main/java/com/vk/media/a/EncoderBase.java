/*
 * Copies the input unchanged when it already fits the target settings, and otherwise reports that
 * real encoding is needed. It checks the input's format, pixel count and bitrate; if these are
 * acceptable, it copies the file byte for byte to the output and reports full progress. encode
 * returns false both when work is needed and when the copy fails, which subclasses read as a cue
 * to run a real encode. startTime, set by encode, lets logEncodingTime compare elapsed time with
 * the input's duration.
 */
package com.vk.media.a;

import android.util.Log;

import com.vk.media.MediaEncoder;
import com.vk.media.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class EncoderBase implements MediaEncoder {
    private static final String TAG = "f";
    protected final MediaEncoder.ProgressListener progress;
    protected final MediaEncoder.Config params;
    protected long startTime;

    EncoderBase(MediaEncoder.Config params) {
        this.progress = params.getProgressListener();
        this.params = params;
    }

    /**
     * Copies src to dst in one transferFrom call over file channels and closes both channels in
     * finally; any exception is logged and becomes false.
     */
    private boolean copyFile(File src, File dst) {
        try {
            if (!dst.exists()) {
                dst.createNewFile();
            }
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            }
            Log.d(TAG, "copy encoded file to=" + this.params.getOutputFile().getAbsolutePath());
            return true;
        } catch (Exception e) {
            Log.w(TAG, "can't copy encoded files");
            return false;
        }
    }

    /**
     * Runs only after a successful copy: progress is reported as 100 and bytes as the output
     * file's length cast to int.
     */
    private void reportProgress() {
        this.progress.onProgress(100);
        this.progress.onBytes((int) this.params.getOutputFile().length());
    }

    private boolean needsEncoding() {
        if (this.params.isEncodingRequired() || this.params.getInputFile() == null) {
            return true;
        }
        MediaUtils.MediaInfo info = MediaUtils.getMediaInfo(this.params.getInputFile().getAbsolutePath(), true);
        // Without probe data or a positive input bitrate there is no basis for reusing the file.
        if (info == null || info.getBitrate() <= 0) {
            return true;
        }
        if (!MediaUtils.isSupportedFormat(info) && !MediaUtils.isSupportedFallbackFormat(info)) {
            return true;
        }
        // larger than 1280x720
        if (info.getHeight() * info.getWidth() > 921600) {
            return true;
        }
        // Percent distance from the target: an input of 3000 against a target of 2000 gives 1000 *
        // 100 / 2000 = 50.
        int bitrate_score = (Math.abs(info.getBitrate() - this.params.getBitrate()) * 100) / this.params.getBitrate();
        Log.d(TAG, "input: duration=" + info.getDuration() + "(ms) bitrate form: " + info.getBitrate() + " to: " + this.params.getBitrate() + " ~ " + bitrate_score + " (%)");
        // Reuse is allowed below the target or within 50 percent of it: 3000 against 2000 scores
        // 50 and must be encoded, while 2800 scores 40 and is copied.
        if (info.getBitrate() < this.params.getBitrate() || bitrate_score < 50) {
            return false;
        }
        return true;
    }

    public boolean encode() {
        this.startTime = System.currentTimeMillis();
        if (this.params.getInputFile() == null) {
            return false;
        }
        // needsEncoding runs first, so the copy happens only when the input can be reused.
        if (needsEncoding() || !copyFile(this.params.getInputFile(), this.params.getOutputFile())) {
            return false;
        }
        reportProgress();
        return true;
    }

    public void release() {
    }

    /**
     * Does nothing while startTime is 0; the score is elapsed milliseconds divided by the value
     * MediaUtils.getDuration returns.
     */
    protected void logEncodingTime() {
        if (this.startTime > 0) {
            Log.d(TAG, ">>>> Encoding complete <<<<<");
            if (this.params.getInputFile() != null) {
                long measured_time = System.currentTimeMillis() - this.startTime;
                long video_duration = MediaUtils.getDuration(this.params.getInputFile().getAbsolutePath());
                Log.d(TAG, "Encoding measured time: " + measured_time + "(ms) duration: " + video_duration + " score: " + (((float) measured_time) / ((float) video_duration)));
            }
        }
    }
}
