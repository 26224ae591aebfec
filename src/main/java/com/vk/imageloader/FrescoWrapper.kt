/*
 * Routes access to Fresco's static setup and pipeline getters through one object and holds the
 * object's monitor during each call, so initialization and lookups from different threads run one
 * at a time.
 */
package com.vk.imageloader

import android.content.Context
import com.facebook.drawee.backends.pipeline.DraweeConfig
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImagePipelineFactory

object FrescoWrapper {
    fun getControllerBuilderSupplier(): PipelineDraweeControllerBuilderSupplier {
        synchronized(this) {
            return Fresco.getDraweeControllerBuilderSupplier()
        }
    }

    /**
     * Passes a null DraweeConfig; the nested synchronized block re-enters the same monitor, which
     * the JVM allows.
     */
    fun initialize(context: Context, pipelineConfig: ImagePipelineConfig?) {
        synchronized(this) {
            initialize(context, pipelineConfig, null)
        }
    }

    fun initialize(context: Context, pipelineConfig: ImagePipelineConfig?, draweeConfig: DraweeConfig?) {
        synchronized(this) {
            Fresco.initialize(context, pipelineConfig, draweeConfig)
        }
    }

    /**
     * Returns a new controller builder on each call, unlike the shared supplier from
     * getControllerBuilderSupplier.
     */
    fun getControllerBuilder(): PipelineDraweeControllerBuilder {
        synchronized(this) {
            return Fresco.newDraweeControllerBuilder()
        }
    }

    fun getImagePipelineFactory(): ImagePipelineFactory {
        synchronized(this) {
            return Fresco.getImagePipelineFactory()
        }
    }

    fun getImagePipeline(): ImagePipeline {
        synchronized(this) {
            return Fresco.getImagePipeline()
        }
    }
}
