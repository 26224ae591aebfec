/*
 * Marker interface that declares no methods or constants for implementers.
 */
package com.vk.im.engine.models;

public interface ImExperiments {
}
