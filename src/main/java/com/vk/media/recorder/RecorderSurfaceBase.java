package com.vk.media.recorder;

import android.view.Surface;

/**
 * A recorder whose frames are drawn into its input surface.
 */
public abstract class RecorderSurfaceBase extends RecorderBase
{
	public abstract Surface getSurface();
}
