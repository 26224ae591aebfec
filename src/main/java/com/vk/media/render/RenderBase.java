package com.vk.media.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.TextureView;

/**
 * A GL render on its own thread with its own EGL context. The view's surface arrives through a
 * {@link SurfaceListener}; each requestRender() draws one frame into it.
 */
public abstract class RenderBase
{
	protected final Handler handler;
	protected EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	protected EGLContext context = EGL14.EGL_NO_CONTEXT;
	protected EGLConfig config;
	protected EGLSurface surface = EGL14.EGL_NO_SURFACE;
	protected int width;
	protected int height;
	private SurfaceListener surfaceListener;

	protected RenderBase(String name)
	{
		HandlerThread thread = new HandlerThread(name);
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/** Makes the EGL context on the render thread. */
	public void start()
	{
		handler.post(this::setupEgl);
	}

	private void setupEgl()
	{
		display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		EGL14.eglInitialize(display, version, 0, version, 1);
		int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, 0x3142 /* EGL_RECORDABLE_ANDROID */, 1, EGL14.EGL_NONE};
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
		config = configs[0];
		context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
		EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, context);
		onContextCreated();
	}

	/** Runs on the render thread once the EGL context is current. */
	protected abstract void onContextCreated();

	/** Runs on the render thread with the target surface current. */
	protected abstract void onDraw(EGLSurface target, int width, int height);

	protected EGLSurface createSurface(Object window)
	{
		return EGL14.eglCreateWindowSurface(display, config, window, new int[]{EGL14.EGL_NONE}, 0);
	}

	protected void drawInto(EGLSurface target, int w, int h)
	{
		if (target == null || target == EGL14.EGL_NO_SURFACE)
			return;
		EGL14.eglMakeCurrent(display, target, target, context);
		onDraw(target, w, h);
		EGL14.eglSwapBuffers(display, target);
	}

	/** The view's surface (a Surface, SurfaceHolder or SurfaceTexture) to draw into; null drops it. */
	public void setWindow(Object window)
	{
		handler.post(() -> {
			if (surface != EGL14.EGL_NO_SURFACE)
				EGL14.eglDestroySurface(display, surface);
			surface = window != null ? createSurface(window) : EGL14.EGL_NO_SURFACE;
		});
	}

	public void setWindowSize(int width, int height)
	{
		handler.post(() -> {
			this.width = width;
			this.height = height;
		});
		requestRender();
	}

	public void requestRender()
	{
		handler.post(() -> drawInto(surface, width, height));
	}

	/** Draws into the view's surface through a {@link TextureViewListener}, which tells next after the render. */
	public void setTextureView(TextureView view, SurfaceHolder.Callback callback, TextureView.SurfaceTextureListener next)
	{
		new TextureViewListener(this, view, callback).next = next;
	}

	public void release()
	{
		handler.post(() -> {
			if (surface != EGL14.EGL_NO_SURFACE)
				EGL14.eglDestroySurface(display, surface);
			EGL14.eglDestroyContext(display, context);
			EGL14.eglTerminate(display);
			handler.getLooper().quit();
		});
	}

	/** Passes a view's surface lifecycle to the render. */
	public static class SurfaceListener
	{
		protected final RenderBase render;
		/** The listener the render follows; the listener itself when unset. */
		public SurfaceListener holder;

		public SurfaceListener(RenderBase render)
		{
			this.render = render;
		}

		public void init()
		{
			render.surfaceListener = holder != null ? holder : this;
		}

		public void surfaceCreated(SurfaceTexture window)
		{
			render.setWindow(window);
		}

		public void surfaceChanged(int width, int height)
		{
			render.setWindowSize(width, height);
		}

		public void surfaceDestroyed(Object window)
		{
			render.setWindow(null);
		}
	}
}
