package com.pelritor.h2opal

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.design.widget.TextInputLayout
import org.robolectric.util.ReflectionHelpers

// The texts a person sees on an activity's screen, in layout order.
fun visibleTexts(activity: Activity): List<String> {
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown) return
        // An empty input layout shows as its hint in brackets, e.g. "[E-mail]".
        if (view is TextInputLayout && view.editText?.text.isNullOrBlank() && !view.hint.isNullOrBlank()) texts.add("[${view.hint}]")
        if (view is TextView) {
            // Text wins over hint; a blank text view with a hint is bracketed the same way.
            if (view.text.isNotBlank()) texts.add(view.text.toString()) else if (!view.hint.isNullOrBlank()) texts.add("[${view.hint}]")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
    }
    walk(activity.window.decorView)
    return texts
}

// Whether an animator still runs on the view: the main thread's AnimationHandler holds each running animator.
fun isAnimated(view: View): Boolean {
    val handler = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.animation.AnimationHandler"), "getInstance")
    // Reads a private framework field by reflection, so this depends on that field's name.
    return ReflectionHelpers.getField<List<Any?>>(handler, "mAnimationCallbacks").any { (it as? ObjectAnimator)?.target == view }
}
