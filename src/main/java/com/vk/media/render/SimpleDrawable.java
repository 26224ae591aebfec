/*
 * Final EglDrawable subclass that only passes its texture to the superclass.
 */
package com.vk.media.render;

import com.vk.media.gles.EglDrawable;
import com.vk.media.gles.EglTexture;

final class SimpleDrawable extends EglDrawable {
    protected SimpleDrawable(EglTexture texture) {
        super(texture);
    }
}
