/*
 * Ties a button's vertical offset to any snackbar in its CoordinatorLayout; the constructor taking
 * context and attrs lets a layout declare it.
 */
package com.pelritor.h2opal.ui

import android.content.Context
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.util.AttributeSet
import android.view.View
import android.widget.Button

// Moves the button up while a snackbar is shown below it
class FloatingButtonBehavior(
        context: Context, attrs: AttributeSet
) : CoordinatorLayout.Behavior<Button>() {
    override fun layoutDependsOn(parent: CoordinatorLayout,
                                 child: Button, dependency: View): Boolean {

        return dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout,
                                        child: Button, dependency: View): Boolean {

        // A fully shown 48px snackbar (translationY 0) gives -48, lifting the button 48px; min
        // keeps the button from moving down.
        child.translationY = Math.min(0f, dependency.translationY - dependency.getHeight())
        return true
    }
}
