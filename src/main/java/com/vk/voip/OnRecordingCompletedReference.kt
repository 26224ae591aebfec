/*
 * Wraps a view model's onRecordingCompleted as a one-argument function value, and reports its
 * owner class, name and JVM signature for reflection.
 */
package com.vk.voip

import com.vk.audio.AudioRecorder
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Function reference to [AudioMessageRecordingViewModel.onRecordingCompleted] bound to the given view model.
 */
internal class OnRecordingCompletedReference(model: AudioMessageRecordingViewModel) : FunctionReference(1, model), Function1<AudioRecorder.Result, Any?> {
    /**
     * The receiver is the model given to the constructor, so the cast holds; the result goes
     * straight to it.
     */
    override fun invoke(p1: AudioRecorder.Result) {
        (receiver as AudioMessageRecordingViewModel).onRecordingCompleted(p1)
    }

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(AudioMessageRecordingViewModel::class.java)
    override val name: String
        get() = "onRecordingCompleted"
    /**
     * The JVM descriptor: one AudioRecorder.Result argument, void return.
     */
    override fun getSignature(): String = "onRecordingCompleted(Lcom/vk/audio/AudioRecorder\$Result;)V"
}
