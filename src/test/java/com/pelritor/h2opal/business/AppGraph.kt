package com.pelritor.h2opal.business

import android.preference.PreferenceManager
import com.pelritor.h2opal.business.database.DatabaseModule
import com.pelritor.h2opal.business.network.AccountNetworkRepository
import com.pelritor.h2opal.business.network.BackendApi
import com.pelritor.h2opal.business.network.UserAgent
import com.pelritor.h2opal.d.AdvertisingIdProvider
import com.pelritor.h2opal.d.AnalyticsTracker
import com.pelritor.h2opal.server_sync.SyncManager
import com.pelritor.h2opal.stubs.backend.BackendStandIn
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

// The repositories as AppModule and DatabaseModule provide them. AppModule is outside the build (BleDeviceConnector,
// ResourceHelper): its provide methods and HeaderInterceptor are repeated here line for line.
class AppGraph(backend: BackendStandIn) {
    val context = RuntimeEnvironment.getApplication()!!
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)!!
    val appPreferences = AppPreferences(preferences)
    val calculator = CalorieCalculator()
    val api: BackendApi
    val network: AccountNetworkRepository
    val users: UserRepository
    val devices: DeviceStore
    val entries: com.pelritor.h2opal.business.database.EntryDao
    val sync: SyncManager

    init {
        System.setProperty(BackendStandIn.urlProperty, backend.url)
        val idManager = AdvertisingIdProvider(context)
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            appPreferences.getSessionToken()?.let { request.header(BackendApi.authTokenHeader, it) }
            request.header(BackendApi.deviceInfoHeader, UserAgent.buildUserAgent())
            idManager.advertisingId?.let { request.header(BackendApi.adsTrackingHeader, it) }
            chain.proceed(request.build())
        }.build()
        api = Retrofit.Builder().baseUrl(BackendApi.baseUrl).client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(BackendApi::class.java)
        network = AccountNetworkRepository(api, appPreferences) { context.resources.configuration.locales.get(0) }
        users = UserRepository(preferences, network, appPreferences, AnalyticsTracker(context))
        devices = DeviceStore(preferences, network)
        val module = DatabaseModule()
        val storIO = module.createStorIOSQLite(module.createDatabaseHelper(context, calculator, appPreferences, users))
        entries = module.createEntryDao(storIO, calculator, users)
        sync = SyncManager(entries, network)
    }

    fun signIn(email: String) = network.login(email, "secret").toBlocking().first().also { users.setUser(it) }
}
