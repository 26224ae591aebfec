/*
 * Reads and sets a float zoom level on whatever implements it.
 */
package com.vk.media.camera;

public interface ZoomControl
{
	float getZoomLevel();
	void  setZoomLevel(float value);
}
