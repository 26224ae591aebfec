/*
 * Holds public settings for one encoder run: paths, codec, size, bitrate and transform values,
 * plus a callback fixed at construction, with aspect ratio defaulting to 9:16 and scale to 1.
 */
package com.vk.medianative;

public class MediaEncoderSettings {
  public String inputPath;
  public String outputPath;
  public String codec;
  public final MediaNative.EncoderHandler.Callback callback;

  public int bitrate;
  public int width;
  public int height;
  public float aspectRatio = 9.f/16.f;
  public float scale = 1.f;
  public float rotation = 0.f;
  public int rotationMode = 0;

  public boolean hardwareEncoding = false;
  public boolean audioEnabled = false;

  public MediaEncoderSettings(MediaNative.EncoderHandler.Callback callback) {
    this.callback = callback;
  }
}
