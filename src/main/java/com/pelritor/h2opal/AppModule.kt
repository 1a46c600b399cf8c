/*
 * Builds the app's Dagger object graph. Each provider makes one service from the application
 * context and from other provided objects, so Dagger resolves chains such as SharedPreferences
 * into AppPreferences into the HTTP header interceptor and BackendApi. Only four providers are
 * marked Singleton; the unannotated ones build a fresh object each time one is needed. The
 * Encryption object feeds FileLogger, and FileLogger is installed as the BLE library's log sink,
 * so BLE output is written through encryption to a size-capped file.
 */
package com.pelritor.h2opal

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.pelritor.h2opal.d.AdvertisingIdProvider
import com.pelritor.h2opal.d.AnalyticsTracker
import com.pelritor.h2opal.bluetooth.BleDeviceConnector
import com.pelritor.h2opal.bluetooth.BluetoothKeyHolder
import com.pelritor.h2opal.bluetooth.ConstantBytes
import com.pelritor.h2opal.bluetooth.IvBytes
import com.pelritor.h2opal.bluetooth.keyBytes
import com.pelritor.h2opal.business.AppPreferences
import com.pelritor.h2opal.business.CalorieCalculator
import com.pelritor.h2opal.business.DeviceStore
import com.pelritor.h2opal.business.UserRepository
import com.pelritor.h2opal.business.database.EntryDao
import com.pelritor.h2opal.business.network.AccountNetworkRepository
import com.pelritor.h2opal.business.network.BackendApi
import com.pelritor.h2opal.business.network.H2oPalApi
import com.pelritor.h2opal.business.network.UserAgent
import com.pelritor.h2opal.b.FileLogger
import com.pelritor.h2opal.b.LogSink
import com.pelritor.h2opal.notifications.byteSequence
import com.pelritor.h2opal.notifications.NotificationChannels
import com.pelritor.h2opal.notifications.NotificationScheduler
import com.pelritor.h2opal.scheduling.AlarmJobScheduler
import com.pelritor.h2opal.server_sync.SyncManager
import com.pelritor.h2opal.ui.InputValidator
import com.pelritor.h2opal.ui.ResourceHelper
import com.pelritor.h2opal.ui.ScreenScope
import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.internal.RxBleLog
import dagger.Module
import dagger.Provides
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import se.simbio.encryption.Encryption
import java.io.File
import javax.inject.Singleton

@Module
class AppModule(val application: H2OApplication) {

    /**
     * Every provider here that takes a Context asks for it with the same ScreenScope annotation,
     * so they all receive this application context.
     */
    @Provides
    @ScreenScope
    fun provideApplicationContext(): Context {
        return application.applicationContext
    }

    @Provides
    fun provideApplication(): H2OApplication {
        return application
    }

    /**
     * Not Singleton, so key, salt and builder setup run again for every injection of Encryption.
     */
    @Provides
    fun provideEncryption(): Encryption {
        // Both secrets are assembled from byte parts kept in separate classes
        val firstSecret = String(byteArrayOf() + KeyHolder.keyBytes + keyBytes + byteSequence)
        // Key and salt strings are each made by joining byte arrays and decoding the result as
        // UTF-8. Changing a part or its order changes the derived AES key, so anything encrypted
        // before could no longer be decrypted.
        val secondSecret = String(byteArrayOf() + SecondarySecret.bytes() + BluetoothKeyHolder.keyBytes + ConstantBytes.bytes)

        // Key and salt go through PBKDF2 with HMAC-SHA1 and one iteration to a 256-bit AES key.
        // Data is encrypted with CBC and PKCS5 padding under a fixed IV and output in Base64 mode
        // 0. Changing any of these settings also makes earlier output unreadable.
        return Encryption.Builder()
                .setIv(IvBytes.bytes())
                .setKey(firstSecret)
                .setSalt(secondSecret)
                .setKeyLength(256)
                .setKeyAlgorithm("AES")
                .setCharsetName("UTF8")
                .setIterationCount(1)
                .setDigestAlgorithm("SHA1")
                .setBase64Mode(0)
                .setAlgorithm("AES/CBC/PKCS5Padding")
                .setSecureRandomAlgorithm("SHA1PRNG")
                .setSecretKeyType("PBKDF2WithHmacSHA1")
                .build()
    }

    @Provides
    fun provideLogger(@ScreenScope context: Context, encryption: Encryption) : LogSink {
        // mkdirs creates the "sharable" folder under the external cache if needed; without it the
        // log file could not be created inside it.
        val logDir = File(context.externalCacheDir, "sharable")
        logDir.mkdirs()
        val logFile = File(logDir, "log.txt")
        // The size is checked only when a logger is provided, not on each write. A file over
        // 10,000,000 bytes, for example 12 MB, is deleted first, so FileLogger gets a path with no
        // file. A missing file has length 0 and is kept.
        if (logFile.length() > 10_000_000) {
            logFile.delete()
        }
        return FileLogger(logFile, encryption)
    }

    @Provides
    fun provideRxBleClient(@ScreenScope context: Context, logger: LogSink): RxBleClient {
        // Sets the BLE library's static log level and logger, so its verbose output goes to the
        // encrypted file from every client created afterwards.
        RxBleLog.setLogLevel(RxBleLog.VERBOSE)
        RxBleLog.setLogger(logger)
        return RxBleClient.create(context)
    }

    @Provides
    fun provideScheduler(@ScreenScope context: Context, userManager: UserRepository): AlarmJobScheduler {
        return AlarmJobScheduler(context, userManager)
    }

    /**
     * DeviceStore is a singleton, so every connector built here shares the same device state.
     */
    @Provides
    fun provideBluetoothManager(@ScreenScope context: Context, preferences: AppPreferences,
                                rxBleClient: RxBleClient, logger: LogSink, deviceManager: DeviceStore,
                                databaseRepository: EntryDao) : BleDeviceConnector {
        return BleDeviceConnector(context, preferences, rxBleClient, logger, deviceManager, databaseRepository)
    }

    @Provides
    fun provideIntakeCalculator() : CalorieCalculator {
        return CalorieCalculator()
    }

    @Provides
    fun provideSharedPreferences(@ScreenScope context: Context) : SharedPreferences {
        // AppPreferences, DeviceStore and UserRepository all read this same default preferences
        // file.
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    @Provides
    fun provideH2OPalPreferences(preferences: SharedPreferences) : AppPreferences {
        return AppPreferences(preferences)
    }

    @Provides
    fun provideResourcesProvider(@ScreenScope context: Context) : ResourceHelper {
        return ResourceHelper(context)
    }

    @Provides
    fun provideUiHelper() : InputValidator {
        return InputValidator()
    }

    /**
     * One OkHttp client and one Retrofit instance serve the whole app. The interceptor reads the
     * token and advertising ID on every request, so a later login takes effect without rebuilding.
     */
    @Provides
    @Singleton
    fun provideH2OPalApi(idManager: AdvertisingIdProvider, preferences: AppPreferences) : BackendApi {
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

        val client = OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor(preferences, idManager))
                .build()

        // Calls return RxJava types and JSON bodies are converted with Gson; the base URL is a
        // constant on BackendApi.
        val retrofit = Retrofit.Builder()
                .baseUrl(BackendApi.baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()


        return retrofit.create(BackendApi::class.java)
    }

    /**
     * Binds the H2oPalApi interface to AccountNetworkRepository, which wraps the raw Retrofit API
     * together with preferences and string resources.
     */
    @Provides
    fun provideNetworkRepository(api: BackendApi, preferences: AppPreferences,
                                 resourcesProvider: ResourceHelper) : H2oPalApi {
        return AccountNetworkRepository(api, preferences, resourcesProvider)
    }

    @Provides
    fun provideTracker(@ScreenScope context: Context) : AnalyticsTracker {
        return AnalyticsTracker(context)
    }

    @Provides
    @Singleton
    fun provideIdManager(@ScreenScope context: Context) : AdvertisingIdProvider {
        return AdvertisingIdProvider(context)
    }

    @Provides
    fun provideSyncManager(databaseRepository: EntryDao, networkRepository: H2oPalApi) : SyncManager {
        return SyncManager(databaseRepository, networkRepository)
    }

    @Provides
    @Singleton
    fun provideDeviceManager(preferences: SharedPreferences, networkRepository: H2oPalApi) : DeviceStore {
        return DeviceStore(preferences, networkRepository)
    }

    @Provides
    @Singleton
    fun provideUserManager(preferences: SharedPreferences, networkRepository: H2oPalApi,
                           h2opalPreferences: AppPreferences, tracker: AnalyticsTracker) : UserRepository {
        return UserRepository(preferences, networkRepository, h2opalPreferences, tracker)
    }

    @Provides
    fun provideNotificationManager(databaseRepository: EntryDao, @ScreenScope context: Context,
                                   userManager: UserRepository, intakeCalculator: CalorieCalculator,
                                   scheduler: AlarmJobScheduler) : NotificationChannels {
        return NotificationScheduler(databaseRepository, context, userManager, intakeCalculator,
                scheduler)
    }

    /**
     * Rebuilds every outgoing request with up to three headers. header() replaces any existing
     * header of the same name rather than adding a second one.
     */
    private class HeaderInterceptor(private val preferences: AppPreferences,
                                    private val idManager: AdvertisingIdProvider) : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()

            // The auth header is added only when a session token is stored, so requests before
            // login go out without it.
            preferences.getSessionToken()?.let {
                requestBuilder.header(BackendApi.authTokenHeader, it)
            }

            // The device info header is set on every request.
            requestBuilder.header(BackendApi.deviceInfoHeader, UserAgent.buildUserAgent())

            // When no advertising ID is available, the header is left off instead of being sent
            // empty.
            idManager.advertisingId?.let {
                requestBuilder.header(BackendApi.adsTrackingHeader, it)
            }

            val request = requestBuilder.build()
            // proceed must receive the rebuilt request; the original one does not carry the added
            // headers.
            return chain.proceed(request)
        }
    }
}
