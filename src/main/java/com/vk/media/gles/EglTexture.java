/*
 * Creates one GL texture together with the shader program that samples it, choosing either an
 * external OES target or a plain 2D one. The constructor compiles and links the program, generates
 * the texture, and sets linear filtering and edge clamping on it. EglDrawable then reads the
 * package-private target, program and textureId. Every GL call here needs a current context on the
 * calling thread, and release() deletes both the program and the texture.
 */
package com.vk.media.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * A GL texture and the shader program that samples it.
 */
public class EglTexture
{
	public enum ProgramType
	{
		TEXTURE_2D,
		TEXTURE_EXT
	}

	/**
	 * EglDrawable.draw looks up uTexMatrix, aPosition and aTextureCoord by name, so these names
	 * must stay in step with that code.
	 */
	private static final String VERTEX =
			"uniform mat4 uTexMatrix;\n" +
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTextureCoord;\n" +
			"varying vec2 vTextureCoord;\n" +
			"void main() {\n" +
			"    gl_Position = aPosition;\n" +
			"    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
			"}\n";
	/**
	 * Textures filled by a SurfaceTexture are external OES textures, which need this extension and
	 * the samplerExternalOES type.
	 */
	private static final String FRAGMENT_EXT =
			"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"varying vec2 vTextureCoord;\n" +
			"uniform samplerExternalOES sTexture;\n" +
			"void main() {\n" +
			"    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
			"}\n";
	private static final String FRAGMENT_2D =
			"precision mediump float;\n" +
			"varying vec2 vTextureCoord;\n" +
			"uniform sampler2D sTexture;\n" +
			"void main() {\n" +
			"    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
			"}\n";

	final int target;
	final int program;
	final int textureId;

	public EglTexture(ProgramType type)
	{
		// The same type choice sets both the bind target and the fragment shader, so the two
		// always agree.
		target = type == ProgramType.TEXTURE_EXT ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
		program = createProgram(VERTEX, type == ProgramType.TEXTURE_EXT ? FRAGMENT_EXT : FRAGMENT_2D);
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		textureId = ids[0];
		GLES20.glBindTexture(target, textureId);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	private static int createProgram(String vertex, String fragment)
	{
		int program = GLES20.glCreateProgram();
		if (program == 0)
			throw new RuntimeException("glCreateProgram failed");
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		// Deleting the shaders after linking only flags them; GL frees them once the program
		// holding them is deleted.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		return program;
	}

	private static int loadShader(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public void release()
	{
		GLES20.glDeleteProgram(program);
		GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
	}
}
