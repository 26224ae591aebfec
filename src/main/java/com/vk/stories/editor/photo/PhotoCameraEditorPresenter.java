/*
 * Presents a single photo in the story camera editor: it loads the image from a Uri or reuses one
 * already held, derives a small blurred background copy, and renders that copy with stickers for
 * sharing or saving. loadContent fills image through setImageBitmap, and process can only produce
 * output after that, because it returns early while image is null. process composes background and
 * sticker layers through composeBitmap and renders them with or without an overlay through
 * StoriesProcessor. On success the file is either saved to the gallery or handed to the container
 * for sharing. The progress shown in process is hidden by either the success consumer or
 * RenderErrorConsumer.
 */
package com.vk.stories.editor.photo;

import android.animation.AnimatorSet;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.vk.attachpicker.drawing.DrawingCanvas;
import com.vk.attachpicker.stickers.StickersDrawingState;
import com.vk.cameraui.CameraUI;
import com.vk.core.camera.CameraUtils;
import com.vk.core.e.ExifHelper;
import com.vk.core.util.BitmapUtils;
import com.vk.core.util.Screen;
import com.vk.core.util.ToastUtils;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.imageloader.ImageSize;
import com.vk.imageloader.VKImageLoader;
import com.vk.media.MediaUtils;
import com.vk.stories.StoriesController;
import com.vk.stories.StoriesProcessor;
import com.vk.stories.StoryOverlay;
import com.vk.stories.StoryRenderParams;
import com.vk.stories.editor.base.BaseCameraEditorContract.ProcessType;
import com.vk.stories.editor.base.BaseCameraEditorPresenter;
import com.vk.stories.editor.base.CameraEditorContainer;
import com.vk.stories.editor.base.CameraEditorProgressDialogListener;
import com.vk.stories.util.CameraVideoEncoder;
import com.dalsaza.lite.utils.L;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class PhotoCameraEditorPresenter extends BaseCameraEditorPresenter<PhotoCameraEditorContract.PhotoEditorView>
    implements PhotoCameraEditorContract.PhotoEditorPresenter {

  /**
   * Picks the CameraUI content type used when sharing, decides for PHOTO whether EXIF is written,
   * and gates isStoryEditor.
   */
  private final PhotoCameraEditorContract.ContentType contentType;

  /**
   * Single-iteration box blur with a radius of one tenth of the screen width, e.g. 108 px on a
   * 1080 px wide screen; it is applied in place to the background copy and also handed to the
   * view.
   */
  private final BasePostprocessor blurPostProcessor = new IterativeBoxBlurPostProcessor(1, Screen.width() / 10);
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  /**
   * Full-size source bitmap; it is null until loaded or set, and process refuses to run while it
   * is null.
   */
  private Bitmap image;
  /**
   * Scaled-down, blurred copy of image; when it is present, composeBitmap draws it instead of
   * image.
   */
  private Bitmap backgroundImage;
  /**
   * Source to load from when no bitmap is held yet; a null Uri skips loading.
   */
  private Uri imageUri;

  public PhotoCameraEditorPresenter(PhotoCameraEditorContract.PhotoEditorView view, CameraEditorContainer container,
                                    StoryUploadParams uploadParams, PhotoCameraEditorContract.ContentType contentType,
                                    Uri imageUri, int defaultCameraId) {
    super(view, container, uploadParams, defaultCameraId);
    editorConfig.setMode(3);
    this.imageUri = imageUri;
    this.contentType = contentType;
  }

  @Override
  public AnimatorSet setupAnimation(AnimatorSet ready) {
    animationsDelegate.setup(ready);
    return super.setupAnimation(ready);
  }

  public MediaUtils.MediaSize getOutputSize(float aspectRatio) {
    return StoriesProcessor.sizeForAspectRatio(aspectRatio);
  }

  @Override
  public void loadContent() {
    super.loadContent();
    view.setBackgroundImagePostProcessor(blurPostProcessor);
    view.setMuteButtonVisible(false);

    // A bitmap kept from an earlier load is reused, so a repeated loadContent does not decode
    // again; if there is neither a bitmap nor a Uri, nothing is shown.
    if (image != null) {
      setImageBitmap(image);
    } else if (imageUri != null ) {
      // Decoding runs on the io scheduler and the result is applied on the main thread because
      // setImageBitmap updates the view; failures are reported to the container.
      addDisposable(VKImageLoader.loadBitmap(imageUri, 1080, 1920, 94848, null, null, null)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Bitmap>() {
          @Override
          public void accept(Bitmap bitmap) {
            image = bitmap;
            setImageBitmap(bitmap);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) {
            container.onLoadError();
          }
        }));
    }
  }

  /**
   * A null bitmap clears the stored image and returns without updating the view, so the previous
   * background and image stay displayed.
   */
  public void setImageBitmap(Bitmap bitmap) {
    image = bitmap;
    if (image == null) {
      return;
    }
    int width = ImageSize.SMALL.getSize();
    // The height keeps the source aspect ratio at the fixed small width, and the product is
    // computed in long so large sizes cannot overflow int. Example: if the small width were 200, a
    // 1080x1920 image gives 1920*200/1080 = 355 after integer division.
    backgroundImage = BitmapUtils.scale(bitmap, width, (int) ((long) bitmap.getHeight() * width / bitmap.getWidth()));
    if (backgroundImage != null) {
      blurPostProcessor.process(backgroundImage);
      // Images with an alpha channel get opaque black behind them; the others get a fully
      // transparent color.
      view.setBackgroundImageColor(backgroundImage.hasAlpha() ? 0xff000000 : 0x00000000);
      view.setBackgroundImage(backgroundImage);
    }
    view.setImage(bitmap);
  }

  /**
   * With an overlay, a SAVE goes straight to saveWithOverlay without showing progress. Every other
   * path renders a file and finishes in the subscriber below.
   */
  public void process(ProcessType type) {
    if (image == null) {
      L.e("Can't process empty input image!");
      return;
    }
    boolean overlayNeeded = view.isOverlayNeeded();
    MediaUtils.MediaSize imageSize = new MediaUtils.MediaSize(image.getWidth(), image.getHeight());
    // The overlay, its size and its aspect ratio exist only when the view asks for an overlay;
    // otherwise the editor's own aspectRatio is used.
    StoryOverlay overlay = overlayNeeded ? createOverlay(imageSize) : null;
    float overlayAspectRatio = overlayNeeded ? overlay.getAspectRatio() : aspectRatio;
    MediaUtils.MediaSize overlaySize = overlayNeeded ? overlay.getSize() : null;
    // This composition is sized to the overlay, or to the output size when there is no overlay. It
    // is reused later as the frame for the encoder parameters when sharing with an overlay.
    Bitmap composition = composeBitmap(overlaySize);
    if (overlayNeeded && (type == ProcessType.SAVE)) {
      StoriesProcessor.saveWithOverlay(composition, overlayAspectRatio, overlay,
          new CameraEditorProgressDialogListener(view.getContext(), true));
      return;
    }

    // Progress appears after 300 ms when saving and after 500 ms when sharing.
    long delay = type == ProcessType.SAVE ? 300 : 500;
    view.showProgress(delay);

    Observable<File> outputObservable;
    // Both branches compose a fresh background-plus-stickers bitmap and a foreground render at one
    // size. That size is the overlay's own size with an overlay, and otherwise comes from
    // aspectRatio.
    if (overlayNeeded) {
      MediaUtils.MediaSize size = overlay.getSize();
      Bitmap co = composeBitmap(size);
      Bitmap bg = renderForeground(size);
      StoryRenderParams params = new StoryRenderParams(co, bg, size, false);
      outputObservable = StoriesProcessor.renderWithOverlay(params);
    } else {
      Bitmap co = composeBitmap(null);
      Bitmap bg = renderForeground(null);
      // The final flag is true only for the share types and false for SAVE.
      StoryRenderParams params = new StoryRenderParams(co, bg, StoriesProcessor.sizeForAspectRatio(overlayAspectRatio), type != ProcessType.SAVE);
      outputObservable = StoriesProcessor.render(params);
    }
    addDisposable(outputObservable
      .subscribe(new Consumer<File>() {
        @Override
        public void accept(final File file) throws Exception {
          view.hideProgress();
          // EXIF from the capture is written into the file only for PHOTO content with captureMode
          // 0.
          if (contentType == PhotoCameraEditorContract.ContentType.PHOTO && captureMode == 0) {
            ExifHelper.INSTANCE.writeExif(file, exifData);
          }
          // Saving copies the file to the gallery and shows a toast; the share types hand the file
          // to the container instead.
          if (type == ProcessType.SAVE) {
            CameraUtils.saveToGallery(view.getContext(), file, null);
            ToastUtils.showToast(2131822723);
          } else {
            boolean directShare = type == ProcessType.STORY_SHARE_DIRECT;
            // With an overlay the result is shared as video, with encoder parameters built from
            // the earlier composition and pointed at the rendered file; STORY content stays STORY,
            // and anything else becomes VIDEO.
            if (overlayNeeded) {
              CameraVideoEncoder.Parameters params = StoriesProcessor.createEncoderParameters(
                  StoriesProcessor.prepareFrame(composition, false),
                  overlayAspectRatio,
                  overlay);
              params.setFile(file);
              container.shareVideo(params, uploadParams, contentType == PhotoCameraEditorContract.ContentType.STORY ? CameraUI.ContentType.STORY : CameraUI.ContentType.VIDEO, directShare);
            } else {
              // Without an overlay the file is shared as it is, as STORY or PHOTO, and a copy is
              // kept when the save_stories setting is on.
              container.shareFile(file, uploadParams, contentType == PhotoCameraEditorContract.ContentType.STORY ? CameraUI.ContentType.STORY : CameraUI.ContentType.PHOTO, directShare);
              if (StoriesController.isSettingEnabled("save_stories")) {
                CameraUtils.saveCopy(file);
              }
            }
          }
        }
      }, new RenderErrorConsumer(this)));
  }

  public void shareStory(boolean directShare) {
    process(directShare ? ProcessType.STORY_SHARE_DIRECT : ProcessType.STORY_SHARE);
  }

  public void save() {
    process(ProcessType.SAVE);
  }

  public String getEditorName() {
    return "photo";
  }

  public boolean hasImage() {
    return image != null;
  }

  @Override
  public boolean isStoryEditor() {
    // Only STORY content can be a story editor, even when the base class would say yes.
    return super.isStoryEditor() && this.contentType == PhotoCameraEditorContract.ContentType.STORY;
  }

  /**
   * Paints the source stretched over the whole target size, then draws the view's stickers scaled
   * to that size. A null size means the output size for the current aspectRatio, and the method
   * returns null when neither bitmap is loaded.
   */
  private Bitmap composeBitmap(MediaUtils.MediaSize size) {
    size = size == null ? getOutputSize(aspectRatio) : size;

    // The blurred background copy wins over the full image whenever setImageBitmap produced one;
    // image is scaled to fill only as a fallback.
    Bitmap source = backgroundImage != null ? backgroundImage : image != null ? BitmapUtils.scaleToFill(image, size.getWidth(), size.getHeight()) : null;
    if (source == null) {
      return null;
    }

    // The source rect covers the whole bitmap, so a differing aspect ratio is stretched rather
    // than cropped.
    Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
    Rect dst = new Rect(0, 0, size.getWidth(), size.getHeight());

    DrawingCanvas.DrawingLayer drawingLayer = new DrawingCanvas.DrawingLayer(size.getWidth(), size.getHeight());
    if (drawingLayer.canvas != null) {
      drawingLayer.canvas.drawBitmap(source, src, dst, paint);
    }

    StickersDrawingState drawingState = view.getContentDrawingState();
    if (drawingState != null) {
      // Stickers are resized to the target before drawing so their positions match the canvas.
      drawingState.setSize(size.getWidth(), size.getHeight());
      drawingState.draw(drawingLayer.canvas);
    }

    return drawingLayer.bitmap;
  }

  /**
   * A story that could not be rendered: the progress goes and the error is logged.
   */
  static class RenderErrorConsumer implements Consumer<Throwable> {
      final PhotoCameraEditorPresenter presenter;

      RenderErrorConsumer(PhotoCameraEditorPresenter presenter) {
          this.presenter = presenter;
      }

      @Override
      public void accept(Throwable error) {
          // Hides the progress that process showed before rendering, so it does not stay visible
          // after a failure.
          presenter.getView().hideProgress();
          L.e(error, "Can't render the story");
      }
  }
}
