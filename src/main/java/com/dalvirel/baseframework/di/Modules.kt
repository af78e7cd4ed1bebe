/*
 * Declares the Koin definitions of the framework and joins them into the one list that
 * BaseFramework passes to startKoin. The system module carries the environment flags, and the
 * network module builds the shared HttpClient and the API clients. The persistence module builds
 * the sync repositories and the offline identity map, the services module builds services over
 * those APIs and repositories, and the view model module sits on top of the services. Every get()
 * is resolved when its definition is first created, so a definition may depend on one declared in
 * another module of the combined list. Storage is split by the Store qualifier: each Store entry
 * gets its own StorageService, and callers pick one by passing that entry as qualifier.
 */
package com.dalvirel.baseframework.di

import com.dalvirel.baseframework.constant.Environment
import org.koin.core.module.Module
import com.dalvirel.baseframework.constant.PlatformOS
import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.StatisticalProfile
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.network.ActivityPlanSequenceRunApi
import com.dalvirel.baseframework.network.ActivityPlanSequenceRunApiImpl
import com.dalvirel.baseframework.network.ActivityResultApi
import com.dalvirel.baseframework.network.ActivityResultApiImpl
import com.dalvirel.baseframework.network.ActivitySettingsApi
import com.dalvirel.baseframework.network.ActivitySettingsApiImpl
import com.dalvirel.baseframework.network.AssessmentApi
import com.dalvirel.baseframework.network.AssessmentApiImpl
import com.dalvirel.baseframework.network.AssetsApi
import com.dalvirel.baseframework.network.AssetsApiImpl
import com.dalvirel.baseframework.network.AuthApi
import com.dalvirel.baseframework.network.AuthApiImpl
import com.dalvirel.baseframework.network.DeviceApi
import com.dalvirel.baseframework.network.DeviceApiImpl
import com.dalvirel.baseframework.network.DownloadApi
import com.dalvirel.baseframework.network.EvaluationApi
import com.dalvirel.baseframework.network.EvaluationApiImpl
import com.dalvirel.baseframework.network.OrganizationApi
import com.dalvirel.baseframework.network.OrganizationApiImpl
import com.dalvirel.baseframework.network.PersonApi
import com.dalvirel.baseframework.network.PersonApiImpl
import com.dalvirel.baseframework.network.ScreenApi
import com.dalvirel.baseframework.network.ScreenApiImpl
import com.dalvirel.baseframework.network.StatisticalProfileApi
import com.dalvirel.baseframework.network.StatisticalProfileApiImpl
import com.dalvirel.baseframework.network.TagApi
import com.dalvirel.baseframework.network.TagApiImpl
import com.dalvirel.baseframework.network.TrainingPlanApi
import com.dalvirel.baseframework.network.TrainingPlanApiImpl
import com.dalvirel.baseframework.network.UpdateCheckApi
import com.dalvirel.baseframework.network.UpdateCheckApiImpl
import com.dalvirel.baseframework.service.ActivityPlanSequenceRunService
import com.dalvirel.baseframework.service.ActivityPlanSequenceRunServiceImpl
import com.dalvirel.baseframework.service.ActivityResultService
import com.dalvirel.baseframework.service.ActivityResultServiceImpl
import com.dalvirel.baseframework.service.ActivitySettingsService
import com.dalvirel.baseframework.service.ActivitySettingsServiceImpl
import com.dalvirel.baseframework.service.ApkDownloadService
import com.dalvirel.baseframework.service.ApkDownloadServiceImpl
import com.dalvirel.baseframework.service.AppDistributionService
import com.dalvirel.baseframework.service.AppDistributionServiceImpl
import com.dalvirel.baseframework.service.AssessmentService
import com.dalvirel.baseframework.service.AssessmentServiceImpl
import com.dalvirel.baseframework.service.AssetsService
import com.dalvirel.baseframework.service.AssetsServiceImpl
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.AuthServiceImpl
import com.dalvirel.baseframework.service.BackupService
import com.dalvirel.baseframework.service.BackupServiceImpl
import com.dalvirel.baseframework.service.CryptoService
import com.dalvirel.baseframework.service.CryptoServiceImpl
import com.dalvirel.baseframework.service.DeviceLicenseService
import com.dalvirel.baseframework.service.DeviceLicenseServiceImpl
import com.dalvirel.baseframework.service.DeviceService
import com.dalvirel.baseframework.service.DeviceServiceImpl
import com.dalvirel.baseframework.service.DownloadService
import com.dalvirel.baseframework.service.DownloadServiceImpl
import com.dalvirel.baseframework.service.FileHelperService
import com.dalvirel.baseframework.service.HistoryLeaderboardService
import com.dalvirel.baseframework.service.HistoryLeaderboardServiceImpl
import com.dalvirel.baseframework.service.LocalUserScoreService
import com.dalvirel.baseframework.service.LocalUserScoreServiceImpl
import com.dalvirel.baseframework.service.NetBridgeServerService
import com.dalvirel.baseframework.service.NetBridgeServerServiceServiceImpl
import com.dalvirel.baseframework.service.PersonService
import com.dalvirel.baseframework.service.PersonServiceImpl
import com.dalvirel.baseframework.service.ScreenService
import com.dalvirel.baseframework.service.ScreenServiceImpl
import com.dalvirel.baseframework.service.SessionStoreService
import com.dalvirel.baseframework.service.SessionStoreServiceImpl
import com.dalvirel.baseframework.service.StorageService
import com.dalvirel.baseframework.service.StorageServiceImpl
import com.dalvirel.baseframework.service.SystemService
import com.dalvirel.baseframework.service.SystemServiceImpl
import com.dalvirel.baseframework.service.TagService
import com.dalvirel.baseframework.service.TagServiceImpl
import com.dalvirel.baseframework.service.TemporalTokenService
import com.dalvirel.baseframework.service.TemporalTokenServiceImpl
import com.dalvirel.baseframework.service.TrainingPlanService
import com.dalvirel.baseframework.service.TrainingPlanServiceImpl
import com.dalvirel.baseframework.service.TutorialVideosService
import com.dalvirel.baseframework.service.TutorialVideosServiceImpl
import com.dalvirel.baseframework.service.evaluation.EvaluationService
import com.dalvirel.baseframework.service.evaluation.EvaluationServiceImpl
import com.dalvirel.baseframework.service.ranking.RankingService
import com.dalvirel.baseframework.service.ranking.RankingServiceImpl
import com.dalvirel.baseframework.smartsync.ActivityResultRepository
import com.dalvirel.baseframework.smartsync.ActivitySettingsRepository
import com.dalvirel.baseframework.smartsync.AssessmentRepoFactory
import com.dalvirel.baseframework.smartsync.EvaluationRepoFactory
import com.dalvirel.baseframework.smartsync.PersonRepoFactory
import com.dalvirel.baseframework.smartsync.StatisticalProfileRepoFactory
import com.dalvirel.baseframework.smartsync.TagRepoType
import com.dalvirel.baseframework.smartsync.TrainingPlanRepoFactory
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.ReadOnlyRepository
import com.dalvirel.baseframework.smartsync.core.networkSerializersModule
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import com.dalvirel.baseframework.smartsync.infra.SyncStateService
import com.dalvirel.baseframework.smartsync.infra.SyncStateServiceImpl
import com.dalvirel.baseframework.smartsync.single
import com.dalvirel.baseframework.util.getPlatformType
import com.dalvirel.baseframework.viewmodel.ActivityPlanSequenceRunViewModel
import com.dalvirel.baseframework.viewmodel.ActivityResultViewModel
import com.dalvirel.baseframework.viewmodel.AuthViewModel
import com.dalvirel.baseframework.viewmodel.AuthorizationViewModel
import com.dalvirel.baseframework.viewmodel.LocalUserScoreViewModel
import com.dalvirel.baseframework.viewmodel.PersonViewModel
import com.dalvirel.baseframework.viewmodel.ScreenViewModel
import com.dalvirel.baseframework.viewmodel.TutorialVideosViewModel
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Different modules used for dependency injection with koin
 */
class Modules
{
    // Kept in the companion so callers reach it as Modules.getBaseFrameworkModules without
    // creating an instance.
    companion object {
        /**
         * Concatenates the module lists in this order. The parameters reach only the system and
         * network modules, and context is used only by the Android HTTP configuration.
         */
        fun getBaseFrameworkModules(environment: Environment, context: Any? = null, isTestingEnvironment: Boolean = false, extraLogsEnabled: Boolean = false, onPremises: Boolean): List<Module> =
            getSystemModule(environment, isTestingEnvironment, onPremises) +
            servicesModule +
            persistenceModule +
            networkModule(context, extraLogsEnabled) +
            viewModelModule +
            getPlatformSpecificModules()
    }
}

val servicesModule: Module = module {
    // FileHelperService is an object, so this definition hands out that same object.
    // createdAtStart makes Koin build the eager definitions while startKoin runs, instead of on
    // first get.
    single<FileHelperService>(createdAtStart = true) { FileHelperService }

    // Repositories are bound under factory qualifiers, so each service must pass the same
    // qualifier that persistenceModule used, or the lookup finds no definition.
    single<AssessmentService> {
        AssessmentServiceImpl(
            assessmentRepo = get(qualifier = AssessmentRepoFactory.qualifier)
        )
    }

    // Store.Sync selects the StorageService built over the data store registered for that entry.
    // TrainingPlanService, EvaluationService, LocalUserScoreService, ScreenService and
    // SessionStoreService all share that instance.
    single<TrainingPlanService> {
        TrainingPlanServiceImpl(
            trainingPlanRepo = get(qualifier = TrainingPlanRepoFactory.qualifier),
            api = get(),
            storage = get(qualifier = Store.Sync),
        )
    }

    // Because this definition is eager and its get() calls run when it is built, DeviceApi,
    // FileHelperService and CryptoService are also created at start-up.
    single<DeviceService>(createdAtStart = true) {
        DeviceServiceImpl(
            api = get(),
            fileHelperService = get(),
            cryptoService = get(),
        )
    }

    // Needs SystemService from the system module, which holds the environment, testing and
    // on-premises flags given to initSystem.
    single<DeviceLicenseService> {
        DeviceLicenseServiceImpl(
            api = get(),
            fileHelperService = get(),
            cryptoService = get(),
            systemService = get(),
        )
    }

    // This service and ActivitySettingsService both receive the single AuthService instance.
    single<ActivityResultService> {
        ActivityResultServiceImpl(
            activityResultRepository = get(),
            authService = get()
        )
    }

    single<ActivitySettingsService> {
        ActivitySettingsServiceImpl(
            repository = get(),
            authService = get()
        )
    }

    // Created eagerly at start, with no dependencies.
    single<NetBridgeServerService>(createdAtStart = true) {
        NetBridgeServerServiceServiceImpl()
    }

    single<AssetsService>(createdAtStart = true) {
        AssetsServiceImpl(get(), get())
    }

    single<ActivityPlanSequenceRunService> {
        ActivityPlanSequenceRunServiceImpl(api = get())
    }

    single<DownloadService> {
        DownloadServiceImpl(downloadApi = get())
    }

    // RankingService below reads this same evaluation repository instance, because a single bound
    // under one qualifier is created once per Koin context.
    single<EvaluationService> {
        EvaluationServiceImpl(
            evaluationRepo = get(qualifier = EvaluationRepoFactory.qualifier),
            storage = get(qualifier = Store.Sync),
            authService = get(),
        )
    }

    // The two tag repositories differ only by qualifier, so TagRepoType.Person and
    // TagRepoType.Evaluation must match the keys registered in persistenceModule.
    single<TagService> {
        TagServiceImpl(
            personTagRepository = get(qualifier = TagRepoType.Person),
            evaluationTagRepository = get(qualifier = TagRepoType.Evaluation),
        )
    }

    single<RankingService> {
        RankingServiceImpl(
            evaluationRepo = get(qualifier = EvaluationRepoFactory.qualifier),
            statisticalProfileRepo = get(qualifier = StatisticalProfileRepoFactory.qualifier),
        )
    }

    single<CryptoService> { CryptoServiceImpl() }

    // Depends on TemporalTokenService and SessionStoreService, which in turn need AuthApi, the
    // Sync storage and CryptoService. networkService is resolved from the combined module list.
    single<AuthService> {
        AuthServiceImpl(
            authApi = get(),
            organizationApi = get(),
            temporalTokenService = get(),
            networkService = get(),
            sessionService = get()
        )
    }

    single<PersonService> {
        PersonServiceImpl(
            personRepository = get(qualifier = PersonRepoFactory.qualifier),
            authService = get()
        )
    }

    single<TutorialVideosService> {
        TutorialVideosServiceImpl(
            get<DownloadService>(),
            get<FileHelperService>()
        )
    }

    // Eager, so the Sync StorageService and its data store are also created at start-up.
    single<LocalUserScoreService>(createdAtStart = true) {
        LocalUserScoreServiceImpl(
            get<StorageService>(qualifier = Store.Sync)
        )
    }

    single<ScreenService> {
        ScreenServiceImpl(get<ScreenApi>(), get<StorageService>(qualifier = Store.Sync))
    }

    single<AppDistributionService> {
        AppDistributionServiceImpl(updateCheckApi = get())
    }

    single<ApkDownloadService> {
        ApkDownloadServiceImpl(downloadService = get())
    }

    // Shares the Sync store with the other Sync users, and shares the single CryptoService.
    single<SessionStoreService> {
        SessionStoreServiceImpl(
            storageService = get<StorageService>(qualifier = Store.Sync),
            cryptoService = get(),
        )
    }

    // Depends only on AuthApi, so AuthService can require this service without the two forming a
    // creation loop.
    single<TemporalTokenService> {
        TemporalTokenServiceImpl(
            authApi = get()
        )
    }

    // Unlike the other storage users, it writes to the SyncState store. It shares the single
    // OfflineIdentityMap with the repositories.
    single<SyncStateService> {
        SyncStateServiceImpl(
            storage = get<StorageService>(qualifier = Store.SyncState),
            networkService = get(),
            offlineIdentityMap = get(),
            deviceService = get()
        )
    }

    single<BackupService> {
        BackupServiceImpl(
            cryptoService = get(),
            assetsService = get()
        )
    }

    // Its repository is resolved by type alone, with no qualifier.
    single<HistoryLeaderboardService> {
        HistoryLeaderboardServiceImpl(
            repository = get(),
            offlineIdentityMap = get(),
            authService = get()
        )
    }

    // Registers one StorageService per Store entry, five in all, each wrapping the data store
    // bound under the same entry. The enum itself serves as qualifier, so adding an entry adds a
    // storage here and also needs a data store under that qualifier.
    Store.entries.forEach { store ->
        single<StorageService>(qualifier = store) {
            StorageServiceImpl(
                dataStore = get(qualifier = store),
            )
        }
    }
}

/**
 * Repositories are bound by interface type plus a factory qualifier, and each definition body
 * comes from its factory.
 */
val persistenceModule: Module = module {
    single<AdvancedRepository<Person, Person>>(
        qualifier = PersonRepoFactory.qualifier,
        definition = PersonRepoFactory.definition
    )

    single<AdvancedRepository<Evaluation, CreateEvaluationDTO>>(
        qualifier = EvaluationRepoFactory.qualifier,
        definition = EvaluationRepoFactory.definition
    )

    single<ReadOnlyRepository<Assessment>>(
        qualifier = AssessmentRepoFactory.qualifier,
        definition = AssessmentRepoFactory.definition
    )

    // These use the smartsync single helper keyed by tag repo type, giving one repository per tag
    // kind.
    single(TagRepoType.Person)
    single(TagRepoType.Evaluation)

    // Registered without a qualifier, so ActivitySettingsService asks for it by type alone through
    // repository = get().
    single<ActivitySettingsRepository> {
        ActivitySettingsRepository(
            applicationScope = get(),
            authService = get(),
            offlineIdentityMap = get(),
            networkService = get(),
            cacheTokenService = get(),
            api = get(),
            assetUploader = get(),
            syncStateService = get(),
            deviceService = get()
        )
    }

    single<AdvancedRepository<StatisticalProfile, StatisticalProfile>>(
        qualifier = StatisticalProfileRepoFactory.qualifier,
        definition = StatisticalProfileRepoFactory.definition
    )

    single<ReadOnlyRepository<TrainingPlan>>(
        qualifier = TrainingPlanRepoFactory.qualifier,
        definition = TrainingPlanRepoFactory.definition
    )

    // Keeps its data in the IdMap store, apart from entity and sync-state storage. One instance is
    // shared by SyncStateService, HistoryLeaderboardService, ActivitySettingsRepository and
    // ActivityResultRepository.
    single<OfflineIdentityMap> {
        OfflineIdentityMap(
            storage = get<StorageService>(qualifier = Store.IdMap),
        )
    }

    // Takes PersonService and AuthService from servicesModule, and ActivityResultService there
    // takes this repository. Neither dependency chain leads back to this repository, so creation
    // does not loop.
    single<ActivityResultRepository> {
        ActivityResultRepository(
            scope = get(),
            authService = get(),
            identityMap = get(),
            networkService = get(),
            activityResultApi = get(),
            temporalTokenService = get(),
            syncStateService = get(),
            personService = get(),
            deviceService = get()
        )
    }
}

/**
 * View models declared with factory are built anew on every get, while AuthorizationViewModel and
 * ScreenViewModel are singles shared by all callers.
 */
val viewModelModule: Module = module {
    factory<AuthViewModel> {
        AuthViewModel(
            authService = get()
        )
    }

    factory<PersonViewModel> {
        PersonViewModel(
            personService = get()
        )
    }

    // One shared instance, so ActivityResultViewModel, ActivityPlanSequenceRunViewModel and
    // ScreenViewModel all receive the same authorization object, even though the first two are
    // created anew each time.
    single<AuthorizationViewModel>(
        createdAtStart = false
    ) {
        AuthorizationViewModel()
    }

    factory<LocalUserScoreViewModel> {
        LocalUserScoreViewModel(
            localUserScoreService = get()
        )
    }

    factory<ActivityResultViewModel> {
        ActivityResultViewModel(
            activityResultService = get(),
            authorizationViewModel = get()
        )
    }

    factory<ActivityPlanSequenceRunViewModel> {
        ActivityPlanSequenceRunViewModel(
            activityPlanSequenceRunService = get(),
            authorizationViewModel = get()
        )
    }

    factory<TutorialVideosViewModel> {
        TutorialVideosViewModel(
            tutorialVideosService = get()
        )
    }

    // A single, unlike most view models here, so every caller gets the same ScreenViewModel, and
    // it holds the shared AuthorizationViewModel for the life of the context.
    single<ScreenViewModel>(createdAtStart = false) {
        ScreenViewModel(
            screenService = get(),
            authorizationViewModel = get()
        )
    }
}

/**
 * Módulo de dependencias para acceso al Sistema.
 */
fun getSystemModule(environment: Environment, isTestingEnvironment: Boolean = false, onPremises: Boolean): Module = module {
    // The definition captures the arguments of getSystemModule, so the values given to initSystem
    // are fixed for the life of the Koin context.
    single<SystemService>(
        createdAtStart = false
    ) {
        SystemServiceImpl(
            environment = environment,
            isTestingEnvironment = isTestingEnvironment,
            onPremises = onPremises
        )
    }
}

/**
 * The API clients take no constructor arguments, so only the HttpClient depends on context and the
 * logging flag.
 */
fun networkModule(context: Any?, extraLogsEnabled: Boolean = false) : Module = module {
    // HttpClient global (una sola instancia para toda la app)
    single<HttpClient>(createdAtStart = false) {
        // Created on first get and made only once per Koin context, so every definition that gets
        // HttpClient shares one client and its plugins.
        HttpClient() {
            // Android takes the OkHttp setup with the bundled server certificate, which needs an
            // Android Context, and every other platform gets the base configuration.
            if (getPlatformType() == PlatformOS.ANDROID)
                configureHttpClientAndroid(extraLogsEnabled, context)
            else
                configureHttpClient(extraLogsEnabled)
        }
    }

    // Servicios
    single<AssessmentApi> { AssessmentApiImpl() }
    single<OrganizationApi> { OrganizationApiImpl() }
    single<DeviceApi> { DeviceApiImpl() }
    single<ActivityPlanSequenceRunApi> { ActivityPlanSequenceRunApiImpl() }
    single<TrainingPlanApi> { TrainingPlanApiImpl() }
    single<ActivityResultApi> { ActivityResultApiImpl() }
    single<ActivitySettingsApi> { ActivitySettingsApiImpl() }
    single<AssetsApi> { AssetsApiImpl() }
    // Built through its constructor reference, and DownloadService receives this instance.
    singleOf(::DownloadApi)
    single<EvaluationApi> { EvaluationApiImpl() }
    single<TagApi> { TagApiImpl() }
    single<AuthApi> { AuthApiImpl() }
    single<PersonApi> { PersonApiImpl() }
    single<ScreenApi> { ScreenApiImpl() }
    single<UpdateCheckApi> { UpdateCheckApiImpl() }
    single<StatisticalProfileApi> { StatisticalProfileApiImpl() }
}

/** Configuración base del HttpClient. */
fun HttpClientConfig<*>.configureHttpClient(extraLogsEnabled: Boolean = false) {
    // Logs everything through the default logger, but only when extra logs were requested at
    // initialisation.
    if (extraLogsEnabled) {
        install(Logging) {
            logger = Logger.DEFAULT
            level  = LogLevel.ALL
        }
    }
    // The 30,000 ms limit applies per request on platforms other than the JVM, where it is raised
    // below.
    install(HttpTimeout) {
        requestTimeoutMillis = 30_000         // 30 s
    }

    // Unknown JSON keys are dropped and lenient parsing is on, so responses with extra fields
    // still decode. encodeDefaults also sends properties left at their default values, and
    // networkSerializersModule is consulted for contextual and polymorphic serializers.
    install(ContentNegotiation) {
        json(
            Json {
                ignoreUnknownKeys = true
                isLenient = true
                encodeDefaults = true
                serializersModule = networkSerializersModule
            }
        )
    }

    // Installing HttpTimeout again chains this configure block after the earlier one, so on the
    // JVM the request timeout ends at 300,000 ms (five minutes) instead of 30,000.
    if (getPlatformType() == PlatformOS.JVM) {
        install(HttpTimeout) {
            requestTimeoutMillis = 5 * 60_000
        }
    }
}
