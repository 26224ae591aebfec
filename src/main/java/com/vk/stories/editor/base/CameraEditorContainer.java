package com.vk.stories.editor.base;

import com.vk.cameraui.CameraUI;
import com.vk.dto.stories.model.StoryUploadParams;
import com.vk.stories.util.CameraVideoEncoder;

import java.io.File;

/**
 * The screen that hosts an editor: it publishes what the editor made.
 */
public interface CameraEditorContainer {
    void onLoadError();

    void shareFile(File file, StoryUploadParams params, CameraUI.ContentType type, boolean directShare);

    void shareVideo(CameraVideoEncoder.Parameters video, StoryUploadParams params, CameraUI.ContentType type, boolean directShare);
}
