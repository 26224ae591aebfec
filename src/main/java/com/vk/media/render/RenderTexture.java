package com.vk.media.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import com.vk.media.gles.EglDrawable;

/**
 * Draws an external texture (a camera or a decoder output) into the view and, while one is set,
 * into a second surface such as an encoder's input.
 */
public class RenderTexture extends RenderBase
{
	private final float[] matrix = new float[16];
	private VideoDrawer drawer;
	private int textureId;
	private SurfaceTexture input;
	private EGLSurface output = EGL14.EGL_NO_SURFACE;
	private int outputWidth;
	private int outputHeight;

	public RenderTexture(String name)
	{
		super(name);
	}

	public void setTextureId(int textureId)
	{
		this.textureId = textureId;
	}

	@Override
	protected void onContextCreated()
	{
		drawer = VideoDrawer.create(this);
		input = new SurfaceTexture(textureId);
		input.setOnFrameAvailableListener(st -> handler.post(this::drawFrame));
	}

	/** Where the producer draws; null until the render thread has made it. */
	public SurfaceTexture getInputTexture()
	{
		return input;
	}

	/** Also draws every frame into this surface (null stops). */
	public void setOutput(Surface target, int width, int height)
	{
		handler.post(() -> {
			if (output != EGL14.EGL_NO_SURFACE)
				EGL14.eglDestroySurface(display, output);
			output = target != null ? createSurface(target) : EGL14.EGL_NO_SURFACE;
			outputWidth = width;
			outputHeight = height;
		});
	}

	private void drawFrame()
	{
		input.updateTexImage();
		input.getTransformMatrix(matrix);
		drawInto(surface, width, height);
		drawInto(output, outputWidth, outputHeight);
	}

	@Override
	protected void onDraw(EGLSurface target, int w, int h)
	{
		GLES20.glViewport(0, 0, w, h);
		if (drawer != null)
			drawer.draw(textureId, matrix, EglDrawable.Flip.NONE);
	}
}
