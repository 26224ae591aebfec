package com.vk.core.ui.themes

import android.graphics.PorterDuff

import java.lang.reflect.Method

private object IntToModeMethodFinder : () -> Method {

    // PorterDuff.intToMode(int) is hidden, so it is looked up reflectively.
    private fun findIntToModeMethod(): Method {
        // Throws NoSuchMethodException when no public intToMode(int) exists, and every invoke
        // repeats the lookup.
        return PorterDuff::class.java.getMethod("intToMode", Int::class.javaPrimitiveType)
    }

    override fun invoke(): Method {
        return findIntToModeMethod()
    }
}
