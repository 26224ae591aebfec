/*
 * Copies every track of a video file into a new MP4 container without re-encoding, reading with
 * MediaExtractor and writing with MediaMuxer. trim first walks all tracks: it rejects an oversized
 * video, grows the sample buffer, selects the track and registers it with the muxer. Each muxer
 * track index is stored in map. Only after that does it start the muxer and pump interleaved
 * samples until the extractor runs dry. The muxer needs every addTrack before start, and stop
 * before release.
 */
package com.vk.attachpicker.videotrim;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes a video into a new MP4 file, track by track. The samples are copied as they are, so the
 * output keeps the source's frame size; width and height only tell the largest size accepted.
 */
public class VideoTrimmer {

    public static void trim(File in, File out, int width, int height) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(in.getAbsolutePath());
        int tracks = extractor.getTrackCount();
        if (tracks == 0) {
            throw new IOException("no tracks in " + in);
        }
        MediaMuxer muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int[] map = new int[tracks];
        // The buffer starts at 65536 bytes and grows to the largest KEY_MAX_INPUT_SIZE any track
        // declares; tracks declaring 40000 and 200000 give a 200000-byte buffer.
        int maxSize = 1 << 16;
        for (int i = 0; i < tracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            // Compares longest sides, so a 1080x1920 video passes a 1920x1080 limit; a width of 0
            // or less turns the check off, and tracks without KEY_WIDTH, such as audio, skip it.
            if (width > 0 && format.containsKey(MediaFormat.KEY_WIDTH)
                    && Math.max(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)) > Math.max(width, height)) {
                muxer.release();
                extractor.release();
                throw new IOException("video larger than " + width + "x" + height);
            }
            if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
            }
            extractor.selectTrack(i);
            // map translates a source track index to its muxer track index, so each sample can be
            // routed to its muxer track.
            map[i] = muxer.addTrack(format);
        }
        muxer.start();
        ByteBuffer buffer = ByteBuffer.allocate(maxSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // A negative size means every selected track is exhausted.
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            // Offset 0 because readSampleData filled the buffer from its start.
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(map[extractor.getSampleTrackIndex()], buffer, info);
            extractor.advance();
        }
        muxer.stop();
        muxer.release();
        extractor.release();
    }
}
