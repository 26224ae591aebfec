package com.vk.stories.editor.base;

import android.animation.AnimatorSet;
import android.graphics.Bitmap;

import com.airbnb.lottie.LottieComposition;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.media.MediaUtils;
import com.vk.stories.StoriesProcessor;
import com.vk.stories.StoryOverlay;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Map;

/**
 * What the camera editors share: their view and host, the story's upload settings, the output
 * aspect ratio, the EXIF data of a camera shot, and the loads that end with the editor.
 */
public abstract class BaseCameraEditorPresenter<V extends BaseCameraEditorContract.EditorView> {
    protected final V view;
    protected final CameraEditorContainer container;
    protected final StoryUploadParams uploadParams;
    protected final int defaultCameraId;
    protected final EditorConfig editorConfig = new EditorConfig();
    protected final BaseCameraEditorViewAnimationsDelegate animationsDelegate = new BaseCameraEditorViewAnimationsDelegate();
    /** 0 for a shot from the camera, whose EXIF data is kept. */
    protected int captureMode;
    protected Map<String, String> exifData;
    /** Width / height of the output. */
    protected float aspectRatio = 9f / 16f;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseCameraEditorPresenter(V view, CameraEditorContainer container, StoryUploadParams uploadParams, int defaultCameraId) {
        this.view = view;
        this.container = container;
        this.uploadParams = uploadParams;
        this.defaultCameraId = defaultCameraId;
    }

    public V getView() {
        return view;
    }

    public void setCapture(int captureMode, Map<String, String> exifData) {
        this.captureMode = captureMode;
        this.exifData = exifData;
    }

    public AnimatorSet setupAnimation(AnimatorSet ready) {
        ready.start();
        return ready;
    }

    public void loadContent() {
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void release() {
        disposables.clear();
    }

    /** Loads an animated sticker and hands it to the listener. */
    public void addAnimatedSticker(Observable<LottieComposition> composition, StickerEditorViewListener listener) {
        addDisposable(composition.map(new StickerCompositionFunction(listener)).subscribe(listener::onStickerLoaded, e -> container.onLoadError()));
    }

    protected StoryOverlay createOverlay(MediaUtils.MediaSize size) {
        return new StoryOverlay(StoriesProcessor.sizeForAspectRatio(aspectRatio));
    }

    /** The view's content drawn at the output size (the current aspect ratio's where size is null). */
    protected Bitmap renderForeground(MediaUtils.MediaSize size) {
        MediaUtils.MediaSize s = size != null ? size : StoriesProcessor.sizeForAspectRatio(aspectRatio);
        return view.renderForeground(s.getWidth(), s.getHeight());
    }

    public boolean isStoryEditor() {
        return uploadParams != null;
    }

    /** The editor's settings. */
    public static class EditorConfig {
        private int mode;

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }
}
