/*
 * Draws a full-screen quad textured through an EglTexture's shader program, with optional
 * mirroring of the texture coordinates. draw() clones the base coordinates and flips them for this
 * call. It then binds the program, texture and matrix, passes both vertex arrays from fresh direct
 * buffers, draws four vertices as a strip and unbinds everything again. TestDrawer clears to a
 * fixed colour instead of sampling a texture.
 */
package com.vk.media.gles;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole current surface.
 */
public class EglDrawable
{
	/** Mirrors the picture while drawing. */
	public enum Flip
	{
		NONE,
		HORIZONTAL,
		VERTICAL
	}

	/**
	 * Four corners in clip space, ordered so that one triangle strip covers the whole surface;
	 * COORDS lists the matching texture corners in the same order.
	 */
	private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
	private static final float[] COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

	protected final EglTexture texture;

	public EglDrawable(EglTexture texture)
	{
		this.texture = texture;
	}

	public int getTextureId()
	{
		return texture.textureId;
	}

	public void draw(int textureId, float[] texMatrix, Flip flip)
	{
		// Cloned so that flipping never alters the shared constant; with HORIZONTAL the first
		// corner (0,0) becomes (1,0), and with VERTICAL it becomes (0,1).
		float[] coords = COORDS.clone();
		for (int i = 0; i < coords.length; i += 2)
		{
			if (flip == Flip.HORIZONTAL)
				coords[i] = 1f - coords[i];
			else if (flip == Flip.VERTICAL)
				coords[i + 1] = 1f - coords[i + 1];
		}
		GLES20.glUseProgram(texture.program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(texture.target, textureId);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(texture.program, "uTexMatrix"), 1, false, texMatrix, 0);
		int position = GLES20.glGetAttribLocation(texture.program, "aPosition");
		int coord = GLES20.glGetAttribLocation(texture.program, "aTextureCoord");
		GLES20.glEnableVertexAttribArray(position);
		// A stride of 8 is two floats of four bytes per vertex.
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, floats(VERTICES));
		GLES20.glEnableVertexAttribArray(coord);
		GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 8, floats(coords));
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(position);
		GLES20.glDisableVertexAttribArray(coord);
		GLES20.glBindTexture(texture.target, 0);
		GLES20.glUseProgram(0);
	}

	private static FloatBuffer floats(float[] values)
	{
		// GL reads client arrays in native byte order, and the position is rewound so that reading
		// starts at the first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	/** Fills the surface with a test colour instead of the texture. */
	public static class TestDrawer
	{
		public void draw()
		{
			GLES20.glClearColor(0f, 0.5f, 1f, 1f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
	}
}
