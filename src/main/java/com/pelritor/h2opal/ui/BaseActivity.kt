/*
 * Base for the app's activities: each subclass injects itself from the application-wide component
 * during onCreate, every resume recolors the activity's entry in the recents screen, and the
 * dialog helpers keep one fragment per tag.
 */
package com.pelritor.h2opal.ui

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.DialogFragment
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.pelritor.h2opal.ApplicationComponent
import com.pelritor.h2opal.H2OApplication
import com.pelritor.h2opal.R
import com.trello.rxlifecycle.components.support.RxAppCompatActivity

abstract class BaseActivity<C> : RxAppCompatActivity() {
    val appComponent: ApplicationComponent
        get() = (application as H2OApplication).component

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // Runs after super.onCreate, so injected fields are set once a subclass's own
        // super.onCreate call returns.
        inject(appComponent)
    }

    abstract fun inject(component: ApplicationComponent)

    override fun onResume() {
        super.onResume()
        setTaskColor(ContextCompat.getColor(this, R.color.blue_theme_primary_dark))
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected fun setTaskColor(color: Int) {
        // The runtime check guards the Lollipop-only TaskDescription call; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val icon: Bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            setTaskDescription(ActivityManager.TaskDescription(getString(R.string.app_name), icon, color))
            icon.recycle()
        }
    }

    protected fun showDialog(dialog: DialogFragment, tag: String) {
        val transaction = fragmentManager.beginTransaction()
        // Any fragment already under this tag is removed in the same transaction before the new
        // dialog is added.
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            transaction.remove(fragment)
        }
        // commitAllowingStateLoss avoids an exception after onSaveInstanceState, but the change
        // can be lost on restore.
        transaction.add(dialog, tag).commitAllowingStateLoss()
    }

    protected fun dismissDialog(tag: String) {
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null && fragment is DialogFragment) {
            fragment.dismiss()
        }
    }
}
