/*
 * Activity that hosts the tracker details fragment under a toolbar with an up arrow. Its Dagger
 * component is created in inject from the application component with an ActivityModule bound to
 * this activity. The component is stored in a public field.
 */
package com.pelritor.h2opal.ui.tracker_details

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.pelritor.h2opal.ApplicationComponent
import com.pelritor.h2opal.AppResourceIds
import com.pelritor.h2opal.R
import com.pelritor.h2opal.ui.ActivityModule
import com.pelritor.h2opal.ui.BaseActivity
import com.pelritor.h2opal.ui.tracker_details.injection.TrackerDetailsComponent

class TrackerDetailsActivity : BaseActivity<TrackerDetailsComponent>() {
    /**
     * Assigned in inject; lateinit, so reading it before that call throws.
     */
    lateinit var trackerDetailsComponent: TrackerDetailsComponent
    private lateinit var fragment: TrackerDetailsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tracker_details)

        // The toolbar must be set as the support action bar before supportActionBar can return it
        // to enable the up arrow.
        val toolbar = findViewById(AppResourceIds.Id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // Display the fragment as the main content.
        fragment = TrackerDetailsFragment()
        // Uses the platform fragment manager, not the support one; on recreation a new fragment
        // replaces whatever the container already holds under the same tag.
        fragmentManager.beginTransaction()
            .replace(R.id.container, fragment, "tracker_details_fragment")
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The up arrow just finishes this activity, returning to whatever screen lies below it
            // on the back stack rather than to a declared parent.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds the per-activity component from the application-level one, passing this activity into
     * ActivityModule.
     */
    override fun inject(component: ApplicationComponent) {
        trackerDetailsComponent = component.createTrackerDetailsPresenter(ActivityModule(this))
    }
}
