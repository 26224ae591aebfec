/*
 * Drawable over an external-texture (TEXTURE_EXT) EglTexture. create builds it and gives its
 * texture id to the RenderTexture, or returns null after logging any Throwable. Because isReady
 * returns false, draw always uses EglDrawable's drawing.
 */
package com.vk.media.render;

import android.util.Log;

import com.vk.media.gles.EglDrawable;
import com.vk.media.gles.EglDrawable.Flip;
import com.vk.media.gles.EglDrawable.TestDrawer;
import com.vk.media.gles.EglTexture;
import com.vk.media.gles.EglTexture.ProgramType;

final class VideoDrawer extends EglDrawable {

    private final TestDrawer testDrawer = new TestDrawer();

    static VideoDrawer create(RenderTexture texture) {
        final VideoDrawer result;
        try {
            EglTexture eglTexture = new EglTexture(ProgramType.TEXTURE_EXT);
            result = new VideoDrawer(eglTexture);
            texture.setTextureId(result.getTextureId());
        } catch (Throwable e) {
            Log.e(RenderVideo.getTag(), "cant't init error=" + e);
            return null;
        }
        return result;
    }

    VideoDrawer(EglTexture texture) {
        super(texture);
    }

    private boolean isReady() {
        return false;
    }

    @Override
    public void draw(int i, float[] fArr, Flip flip) {
        if(isReady()) {
            testDrawer.draw();
        } else {
            // Reached on every call, since isReady returns false.
            super.draw(i, fArr, flip);
        }
    }
}
