package com.pelritor.h2opal.ui.tracker.di

import com.pelritor.h2opal.ui.tracker.TrackerActivity

interface TrackerComponent {
    fun inject(activity: TrackerActivity)
}
