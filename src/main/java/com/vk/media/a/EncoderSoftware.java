/*
 * Tries the base class's copy shortcut first and otherwise hands the job to the native
 * com.vk.medianative.MediaEncoder. The constructor copies the Config into a settings object once.
 * encode may then replace the input path with a file built by the input provider before it creates
 * the native encoder. The settings receive this object as their Callback, whose methods pass
 * progress and byte counts to the Config's listener and supply overlay bitmaps.
 */
package com.vk.media.a;

import android.graphics.Bitmap;

import com.vk.media.MediaEncoder;
import com.vk.medianative.MediaNative;

import java.io.File;

public class EncoderSoftware extends EncoderBase implements MediaNative.EncoderHandler.Callback {
    /**
     * Routes both input-preparation progress and native progress into the same listener.
     */
    private final ProgressHandler progressHandler = new ProgressHandler();
    private final com.vk.medianative.MediaEncoder.MediaEncoderSettings settings;
    private com.vk.medianative.MediaEncoder encoder;
    private final MediaEncoder.OverlayProvider overlay;
    private final MediaEncoder.InputProvider fileProvider;

    private class ProgressHandler {
        private ProgressHandler() {
        }

        public void update(int progress) {
            EncoderSoftware.this.progress.onProgress(progress);
        }
    }

    public EncoderSoftware(MediaEncoder.Config params) {
        super(params);
        this.overlay = params.getOverlayProvider();
        this.fileProvider = params.getInputProvider();
        this.settings = new com.vk.medianative.MediaEncoder.MediaEncoderSettings(this);
        this.settings.b = params.getWidth();
        this.settings.c = params.getBitrate();
        this.settings.d = params.getHeight();
        this.settings.l = params.getFrameRate();
        this.settings.e = params.getStartMs();
        this.settings.f = params.getEndMs();
        this.settings.g = params.getRotation();
        this.settings.h = params.getQuality();
        // Input and audio paths stay null when the Config has no such file, leaving the input
        // provider as the only other source.
        this.settings.i = params.getInputFile() != null ? params.getInputFile().getAbsolutePath() : null;
        this.settings.j = params.getOutputFile().getAbsolutePath();
        this.settings.k = params.getAudioFile() != null ? params.getAudioFile().getAbsolutePath() : null;
        this.settings.m = this.overlay.getOverlayConfig();
    }

    @Override
    public boolean encode() {
        // True here means the base class already copied the input, so no native encoding is
        // needed.
        boolean handled = super.encode();
        if (handled) {
            logEncodingTime();
            return true;
        }
        if (this.fileProvider != null) {
            // The provider may build the input file and report progress through progressHandler;
            // if it returns null, any input path from the Config is kept.
            File file = this.fileProvider.prepareInput(this.progressHandler, 4);
            if (file != null) {
                this.settings.i = file.getAbsolutePath();
            }
        }
        // With no input from either source, no native encoder is created and handled stays false
        // from the base call.
        if (this.settings.i != null) {
            this.encoder = com.vk.medianative.MediaEncoder.create(this.settings);
            handled = this.encoder.encode();
        }
        logEncodingTime();
        return handled;
    }

    @Override
    public void release() {
        // Clearing startTime stops a later logEncodingTime call from logging.
        this.startTime = 0;
        if (this.encoder != null) {
            this.encoder.release();
        }
    }

    public void onBytes(int bytes) {
        this.progress.onBytes(bytes);
    }

    /**
     * Returns null when the Config supplied no overlay provider.
     */
    public Bitmap onOverlay() {
        Bitmap bitmap = null;
        if (this.overlay != null) {
            bitmap = this.overlay.getBitmap();
        }
        return bitmap;
    }

    public void onProgress(int value) {
        this.progressHandler.update(value);
    }
}
