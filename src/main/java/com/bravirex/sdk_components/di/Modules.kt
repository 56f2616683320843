/*
 * Declares the four Koin modules that make up the SDK's object graph: a shared Json and app-wide
 * managers, the HTTP APIs, the repositories and the view models. Each get() is resolved by type
 * only when its instance is first built, so order inside a module does not matter, but every
 * requested type must be declared in some loaded module or resolution throws. single entries live
 * as long as the Koin application, factory entries are rebuilt on every request, and the
 * navigation factory lives in a VerificationActivity scope.
 */
package com.bravirex.sdk_components.di

import com.bravirex.sdk_components.analytics.AnalyticsRegistry
import com.bravirex.sdk_components.analytics.events.Analytics
import com.bravirex.sdk_components.common.CoroutineDispatcherProvider
import com.bravirex.sdk_components.common.api.MediaUploadApi
import com.bravirex.sdk_components.common.api.createHttpClient
import com.bravirex.sdk_components.common.managers.merlin.MerlinManager
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataHolder
import com.bravirex.sdk_components.common.managers.prefetch.PrefetchDataSaveStateHandler
import com.bravirex.sdk_components.common.managers.request_manager.UrlManager
import com.bravirex.sdk_components.common.managers.shared_pref.SharedPreferenceManager
import com.bravirex.sdk_components.common.managers.socket.SocketManager
import com.bravirex.sdk_components.common.models.clean.prefetch.Config
import com.bravirex.sdk_components.common.repo.CountriesRepo
import com.bravirex.sdk_components.common.repo.DocumentConsentRuntimeRepo
import com.bravirex.sdk_components.featue_common.ui.camera.face_detection.FaceDetector
import com.bravirex.sdk_components.featue_common.navigation.NavigationDestinationFactory
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationActivity
import com.bravirex.sdk_components.featue_common.ui.verification.VerificationVm
import com.bravirex.sdk_components.feature.document.viewmodel.DocUploadVm
import com.bravirex.sdk_components.feature.document.viewmodel.DocumentConsentViewModel
import com.bravirex.sdk_components.feature.location.locationservice.LocationServiceProvider
import com.bravirex.sdk_components.feature.location.locationservice.MetaMapLocationProvider
import com.bravirex.sdk_components.feature.location.viewmodel.LocationViewModel
import com.bravirex.sdk_components.feature.phonevalidation.vm.PhoneInputVM
import com.bravirex.sdk_components.feature.phonevalidation.vm.SmsCodeInputVM
import com.bravirex.sdk_components.feature_data.document.data.repo.DocUploadRepository
import com.bravirex.sdk_components.feature_data.location.domain.repo.LocationUpdateRuntimeRepo
import com.bravirex.sdk_components.feature_data.location.domain.repo.LocationUploadRepository
import com.bravirex.sdk_components.feature_data.phonevalidation.data.repo.PhoneVerificationRepo
import com.bravirex.sdk_components.feature_data.prefetch.data.remote.InitializationApi
import com.bravirex.sdk_components.feature_data.prefetch.data.repo.DataPrefetchRepo
import com.bravirex.sdk_components.feature_data.prefetch.data.signals.SignalsCollector
import com.bravirex.sdk_components.crash_reporter.reporter.CrashReporter
import com.bravirex.sdk_components.crash_reporter.reporter.SentryCrashReporter
import com.bravirex.sdk_components.featue_common.ui.liveness.VideoUploadVm
import com.bravirex.sdk_components.featue_common.ui.prefetch.DataPrefetchVm
import com.bravirex.sdk_components.feature.email.email_submission.EmailSubmissionVm
import com.bravirex.sdk_components.feature.email.email_verification.EmailVerificationVm
import com.bravirex.sdk_components.feature.esign.ESignViewModel
import com.bravirex.sdk_components.feature.selfie.SelfieUploadVm
import com.bravirex.sdk_components.feature_data.document.data.remote.DocConsentApi
import com.bravirex.sdk_components.feature_data.email.data.remote.EmailVerificationApi
import com.bravirex.sdk_components.feature_data.email.data.repo.EmailVerificationRepo
import com.bravirex.sdk_components.feature_data.esign.data.remote.ESignApi
import com.bravirex.sdk_components.feature_data.esign.data.repo.ESignRepository
import com.bravirex.sdk_components.feature_data.location.data.remote.LocationApi
import com.bravirex.sdk_components.feature_data.phonevalidation.data.remote.PhoneVerificationApi
import com.bravirex.sdk_components.feature_data.selfie.data.repo.SelfieUploadRepository
import com.bravirex.sdk_components.feature_data.video_liveness.data.repo.VideoUploadRepository
import io.ktor.client.HttpClient
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The opt-in covers the experimental explicitNulls option set in the Json builder.
 */
@OptIn(ExperimentalSerializationApi::class)
val applicationModule = module {
    // One Json configuration, shared by every consumer that resolves Json.
    single {
        Json {
            // Keys the models do not declare are skipped instead of failing the decode.
            ignoreUnknownKeys = true
            // Lenient parsing also accepts malformed input such as unquoted strings.
            isLenient = true
            // A null for a non-nullable property with a default, or an unknown enum value, becomes
            // that default instead of an error.
            coerceInputValues = true
            // Values with defaults are sent; absent (null) ones are left out.
            encodeDefaults = true
            explicitNulls = false
        }
    }
    // Single, so the config factory below and every other consumer share one holder.
    single { PrefetchDataHolder() }
    single { PrefetchDataSaveStateHandler() }
    single { UrlManager(get()) }
    single { MerlinManager() }
    single { SocketManager(get(), get(), get()) }
    // androidContext() throws unless Koin was started with an Android context.
    single { SharedPreferenceManager(androidContext()) }
    single { Analytics() }
    // Bound under CrashReporter, so consumers asking for the base type get the Sentry reporter,
    // built on first request.
    single<CrashReporter> { SentryCrashReporter(androidContext()) }
    single { AnalyticsRegistry(get(), get(), get()) }
    single { CountriesRepo() }
    single { CoroutineDispatcherProvider() }
    single { SignalsCollector(androidContext()) }
    // The metadata's config, or the default one before prefetch has set it.
    factory { get<PrefetchDataHolder>().config ?: Config() }
    // One list shared by the document upload and the consent screens.
    single { DocumentConsentRuntimeRepo() }
    single { LocationUpdateRuntimeRepo() }
    // Exposed only as LocationServiceProvider; androidApplication() needs Koin to have been
    // started with an Application.
    single<LocationServiceProvider> { MetaMapLocationProvider(androidApplication()) }
    // factory: every request builds a new FaceDetector, and none is shared.
    factory { FaceDetector() }
    // Definitions here exist once per VerificationActivity scope and are released when that scope
    // closes.
    scope<VerificationActivity> {
        // Registered only under the interface type, so lookups must request
        // NavigationDestinationFactory.
        scoped<NavigationDestinationFactory> { DefaultNavigationDestinationFactory(get(), get()) }
    }
}

val apiModule = module {
    // single<HttpClient>: every API below that asks for HttpClient gets this one client.
    single<HttpClient> { createHttpClient(get(), get()) }
    single { MediaUploadApi(get(), get()) }
    single { InitializationApi(get(), get()) }
    single { DocConsentApi(get(), get()) }
    single { PhoneVerificationApi(get(), get()) }
    single { EmailVerificationApi(get(), get()) }
    single { ESignApi(get(), get()) }
    single { LocationApi(get(), get()) }
}

/**
 * Repositories are singletons, so any state they hold in memory lasts for the whole Koin
 * application.
 */
val repoModule = module {
    single { DataPrefetchRepo(get(), get()) }
    // Four dependencies, all resolved by type when the repository is first requested.
    single { DocUploadRepository(get(), get(), get(), get()) }
    // Single: the country chosen on the dialing-code screen must reach the phone input.
    single { PhoneVerificationRepo(get(), get()) }
    single { LocationUploadRepository(get(), get(), get()) }
    single { SelfieUploadRepository(get(), get()) }
    single { VideoUploadRepository(get(), get()) }
    single { EmailVerificationRepo(get(), get(), get()) }
    single { ESignRepository(get(), get(), get(), get()) }
}

/**
 * Koin's viewModel definitions hand out one instance per ViewModelStoreOwner, kept across
 * configuration changes.
 */
val viewModelModule = module {
    // The SavedStateHandle comes as a parameter: the activity must obtain this view model with
    // koin-android 3.0.1's stateViewModel() (fragments: sharedStateViewModel()).
    viewModel { params -> VerificationVm(get(), params.get(), get(), get(), get()) }
    // Takes the Application rather than an activity context, so the view model holds no activity.
    viewModel { PhoneInputVM(androidApplication(), get(), get()) }
    viewModel { SmsCodeInputVM(get(), get()) }
    viewModel { DocUploadVm(get(), get(), get()) }
    viewModel { DocumentConsentViewModel(get(), get(), get()) }
    viewModel { LocationViewModel(get(), get(), get(), get()) }
    viewModel { DataPrefetchVm(get(), get(), get(), get()) }
    viewModel { SelfieUploadVm(get(), get()) }
    viewModel { VideoUploadVm(get(), get()) }
    viewModel { EmailSubmissionVm(get(), get()) }
    viewModel { EmailVerificationVm(get(), get()) }
    viewModel { ESignViewModel(get(), get()) }
}
