/*
 * Context extension helpers for resources, theme attributes, tinted drawables, image spans,
 * toasts, permission checks and finding the hosting Activity. All the theme-attribute lookups
 * share one thread-local TypedValue, so each call reads the value right after resolveAttribute
 * fills it and before another lookup on the same thread can overwrite it. The color helpers build
 * on one another: getTintedDrawable and getTintedDrawableAttr resolve a color and pass it to
 * tintDrawable. The activity helpers unwrap ContextWrapper chains through baseContext until they
 * reach an Activity or run out of wrappers.
 */
package com.vk.core.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.support.annotation.AnyRes
import android.support.annotation.AttrRes
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.annotation.FontRes
import android.support.annotation.PluralsRes
import android.support.annotation.StringRes
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.text.Spannable
import android.text.style.ImageSpan
import android.util.TypedValue
import android.widget.Toast

import com.vk.core.R

import io.reactivex.functions.Consumer

/**
 * A null receiver short-circuits to null, and the cast is to a nullable type, so this never throws
 * on a null Context.
 */
fun Context?.getConnectivityManager() = this?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

// One TypedValue per thread, reused for theme attribute lookups
private val typedValue by threadLocal { TypedValue() }

@Suppress("NOTHING_TO_INLINE")
inline fun Context.getColorCompat(@ColorRes resource: Int): Int {
    return ContextCompat.getColor(this, resource)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Context.getQuantityString(@PluralsRes resource: Int, quantity: Int): String {
    // The quantity is passed twice: once to pick the plural form and once as the first format
    // argument. For example, quantity 3 with a "%d items" form yields "3 items".
    return resources.getQuantityString(resource, quantity, quantity)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Context.getDimensionPixelSize(@DimenRes resource: Int): Int {
    return resources.getDimensionPixelSize(resource)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Context.getDrawableCompat(@DrawableRes resource: Int): Drawable? {
    return ContextCompat.getDrawable(this, resource)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Context.getFont(@FontRes resource: Int): Typeface? {
    return ResourcesCompat.getFont(this, resource)
}

fun Context.getTintedDrawable(@DrawableRes resource: Int, @ColorRes colorRes: Int): Drawable {
    return tintDrawable(resource, getColorCompat(colorRes))
}

fun Context.getTintedDrawableAttr(drawableRes: Int, @AttrRes colorAttr: Int): Drawable {
    return tintDrawable(drawableRes, getThemeColorValue(colorAttr))
}

fun Context.tintDrawable(@DrawableRes drawableRes: Int, @ColorInt color: Int): Drawable {
    // The !! throws if the resource yields no drawable. mutate() gives this copy its own state, so
    // the tint does not leak into other drawables loaded from the same resource.
    val drawable = DrawableCompat.wrap(getDrawableCompat(drawableRes)!!).mutate()
    DrawableCompat.setTint(drawable, color)
    return drawable
}

fun Context.getImageSpannable(@DrawableRes drawableRes: Int): Spannable {
    return createImageSpannable(getDrawableCompat(drawableRes)!!)
}

private fun createImageSpannable(drawable: Drawable): Spannable {
    // ImageSpan draws within the drawable's bounds, so without setting them to the intrinsic size
    // the image would have zero size and not show.
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    // The single placeholder character is covered by the span at index 0 to 1, so the text shows
    // the image instead of the letter.
    val placeholder = Spannable.Factory.getInstance().newSpannable("F")
    val span = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
    placeholder.setSpan(span, 0, 1, 0)
    return placeholder
}

fun Context.getThemeDimensionPixelSize(@AttrRes resource: Int): Int {
    // With resolveRefs set to true, references are followed to a final value. An attribute that
    // cannot be resolved gives 0.
    return if (theme.resolveAttribute(resource, typedValue, true))
        // Converts the packed dimension using the display density; for example, 16dp at density
        // 2.0 gives 32 px.
        TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
    else 0
}

fun Context.getThemeColor(@AttrRes resource: Int): Int {
    // The fallback 0 is the same value as fully transparent black, so the two cases cannot be told
    // apart.
    return if (theme.resolveAttribute(resource, typedValue, true))
        typedValue.data
    else 0
}

fun Context.getThemeResourceId(@AttrRes resource: Int): Int {
    return if (theme.resolveAttribute(resource, typedValue, true))
        typedValue.resourceId
    else 0
}

fun Context.getThemeDrawable(@AttrRes resource: Int): Drawable? {
    return if (theme.resolveAttribute(resource, typedValue, true)) getDrawableCompat(typedValue.resourceId)
    else null
}

@ColorInt
fun Context.getThemeColorValue(@AttrRes attributeResId: Int): Int {
    return getThemeColor(attributeResId)
}

fun Context.hasThemeColor(@AttrRes attributeResId: Int): Boolean {
    // A theme color that resolves to 0, fully transparent black, reports false just like a missing
    // attribute.
    return getThemeColor(attributeResId) != 0
}

@JvmOverloads
fun Context?.showToastResourceWithDuration(@StringRes message: Int, duration: Int = Toast.LENGTH_SHORT): Unit? = this?.let {
    it.showToast(it.getString(message), duration)
}

fun Context.showToastResourceShortDefault(@StringRes message: Int = R.StringRes.error) = showToastResourceWithDuration(message)

fun Context?.showToast(message: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    // A null or empty message, or a null Context, is silently ignored.
    if (message.isNullOrEmpty() || this == null) return
    // The toast is built and shown inside a Runnable handed to asUi, not directly on the calling
    // thread.
    Runnable { Toast.makeText(this, message, duration).show() }.asUi()
}

fun Context.getResourceName(@AnyRes resId: Int): String {
    return resources.getResourceName(resId)
}

fun Context?.hasPermission(permission: String): Boolean {
    if (this == null) return false
    // A RuntimeException thrown by the permission check is treated as the permission not being
    // granted.
    return try {
        checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    } catch (e: RuntimeException) {
        false
    }
}

fun findActivity(context: Context): Activity? {
    if (context is Activity) return context
    var ctx = context
    // The loop stops at the first Activity or at the first context that is not a ContextWrapper. A
    // plain application context therefore ends the walk and yields null.
    while (ctx !is Activity && ctx is ContextWrapper) {
        ctx = ctx.baseContext
    }
    return if (ctx is Activity) ctx else null
}

fun Context.unwrapActivity(): Activity? {
    var context = this
    while (context !is Activity && context is ContextWrapper) {
        context = context.baseContext
    }
    return if (context is Activity) context else null
}

/**
 * Throws a NullPointerException when no Activity can be found in the wrapper chain.
 */
fun Context.requireActivity(): Activity = unwrapActivity()!!

/**
 * Any Throwable from startActivity, such as no activity matching the intent, goes to onError. When
 * onError is null, the error is swallowed.
 */
fun Context.startActivitySafely(intent: Intent, onError: Consumer<Throwable>?) {
    try {
        startActivity(intent)
    } catch (t: Throwable) {
        onError?.accept(t)
    }
}

/** The activity behind this context, if any. */
fun Context.toActivity(): Activity? = unwrapActivity()

fun Context.findActivityExt(): Activity? = unwrapActivity()
