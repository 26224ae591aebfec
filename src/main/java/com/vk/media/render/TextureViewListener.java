/*
 * Connects a TextureView's surface callbacks to RenderBase.SurfaceListener. A new surface calls
 * surfaceCreated and then surfaceChanged; a size change calls surfaceChanged; a destroyed surface
 * calls surfaceDestroyed. Each callback then forwards to next when it is set. The constructor
 * registers this object as the view's listener before calling init.
 */
package com.vk.media.render;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

class TextureViewListener extends RenderBase.SurfaceListener implements TextureView.SurfaceTextureListener {

    final RenderBase base;
    private SurfaceHolder.Callback surfaceCallback;
    /** Told of the view's surface after the render; none when null. */
    TextureView.SurfaceTextureListener next;

    TextureViewListener(final RenderBase base, TextureView textureView, SurfaceHolder.Callback callback) {
        super(base);
        this.base = base;
        this.surfaceCallback = callback;
        // holder is set to a separate anonymous SurfaceListener bound to the same base.
        holder = new RenderBase.SurfaceListener(base) {
        };
        textureView.setSurfaceTextureListener(this);
        init();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surfaceCreated(surfaceTexture);
        // surfaceCreated comes first so the surface exists before the size is reported.
        surfaceChanged(width, height);
        if (next != null) next.onSurfaceTextureAvailable(surfaceTexture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surfaceDestroyed((Object)surfaceTexture);
        if (next != null) next.onSurfaceTextureDestroyed(surfaceTexture);
        // Returning false tells TextureView not to release the SurfaceTexture itself, so releasing
        // it is left to other code.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        surfaceChanged(width, height);
        if (next != null) next.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }
}
