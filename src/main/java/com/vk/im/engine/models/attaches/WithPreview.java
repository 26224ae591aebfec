package com.vk.im.engine.models.attaches;

import com.vk.im.engine.models.ImageList;

/**
 * Gives full, preview and fallback images for an attach; the fallback is used when previews are
 * empty.
 */
public interface WithPreview {

    public static final class PreviewPicker {

        // Uses the preview images when there are any, otherwise the fallback ones.
        public static ImageList pickPreview(WithPreview withPreview) {
            // Must not return null, as it is dereferenced right away.
            ImageList previewImages = withPreview.getPreviewImages();
            return previewImages.hasImages() ? previewImages : withPreview.getFallbackPreviewImages();
        }
    }

    ImageList getFallbackPreviewImages();

    ImageList getFullImages();

    ImageList getPreviewImages();
}
