package com.pelritor.h2opal

import com.pelritor.h2opal.bluetooth.BackgroundService
import com.pelritor.h2opal.server_sync.BackgroundJobService
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import org.robolectric.Robolectric

// The app's own objects, as its component injects them into its two services, pointed at the backend stand-in.
class AppGraph(backend: BackendStandIn) {
    init {
        System.setProperty(BackendStandIn.urlProperty, backend.url)
    }

    val jobs = Robolectric.buildService(BackgroundJobService::class.java).create().get()!!
    val bottleService = Robolectric.buildService(BackgroundService::class.java).create().get()!!
    val appPreferences = jobs.localStore
    val calculator = bottleService.syncSettings
    val network = jobs.networkRepository
    val users = jobs.userManager
    val devices = jobs.deviceManager
    val entries = bottleService.databaseRepository
    val sync = jobs.syncManager

    fun signIn(email: String) = network.login(email, "secret").toBlocking().first().also { users.setUser(it) }
}
