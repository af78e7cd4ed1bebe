/*
 * Declares the Koin modules for the Android side: the SQLDelight database stack, one DataStore per
 * Store entry, the view models and the platform services. Dependencies are filled by type through
 * get(), so DalvirelDatabase is built on the SqlDriver singleton, which comes from the
 * DriverFactory singleton. Singletons are created once per Koin container, and all but
 * FileHelperService are created on first lookup. Factories give a new instance at each lookup.
 */
package com.dalvirel.baseframework.di

import app.cash.sqldelight.db.SqlDriver
import com.dalvirel.baseframework.db.DriverFactory
import com.dalvirel.baseframework.db.DalvirelDatabase
import com.dalvirel.baseframework.service.ApkInstallerService
import com.dalvirel.baseframework.service.ApkInstallerServiceImpl
import com.dalvirel.baseframework.service.AssetUploaderService
import com.dalvirel.baseframework.service.AssetUploaderServiceImpl
import com.dalvirel.baseframework.service.FileHelperService
import com.dalvirel.baseframework.service.DeviceService
import com.dalvirel.baseframework.service.HardwareService
import com.dalvirel.baseframework.service.HardwareServiceImpl
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.service.NetworkServiceImpl
import com.dalvirel.baseframework.service.PackageService
import com.dalvirel.baseframework.service.PackageServiceImpl
import com.dalvirel.baseframework.service.SuService
import com.dalvirel.baseframework.service.SuServiceImpl
import com.dalvirel.baseframework.service.UpdateStatusService
import com.dalvirel.baseframework.service.UpdateStatusServiceImpl
import com.dalvirel.baseframework.util.dataStore
import com.dalvirel.baseframework.viewmodel.ActivitySettingsViewModel
import com.dalvirel.baseframework.viewmodel.AssessmentViewModel
import com.dalvirel.baseframework.viewmodel.AssetViewModel
import com.dalvirel.baseframework.viewmodel.AuthorizationViewModel
import com.dalvirel.baseframework.viewmodel.DeviceLicenseViewModel
import com.dalvirel.baseframework.viewmodel.DeviceViewModel
import com.dalvirel.baseframework.viewmodel.EvaluationViewModel
import com.dalvirel.baseframework.viewmodel.RankingViewModel
import com.dalvirel.baseframework.viewmodel.StatusIconsViewModel
import com.dalvirel.baseframework.viewmodel.TagViewModel
import com.dalvirel.baseframework.viewmodel.TrainingPlanViewModel
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

object ModulesAndroid {
    val databaseModule: Module = module {
        // get() fills DriverFactory's single constructor argument by type from the graph.
        single { DriverFactory(get()) }
        // Koin builds this lazily on first request, so the two schema statements run once per
        // container just before first database use, and DalvirelDatabase always receives the
        // patched driver.
        single<SqlDriver> {
            val driver = get<DriverFactory>().createDriver()
            // Bring existing databases up to the current schema.
            // runCatching: the statement fails once the column already exists; that failure is ignored.
            runCatching {
                driver.execute(null, "ALTER TABLE SmartSyncEntity ADD COLUMN change_state TEXT", 0)
            }
            // HlMetadata table
            runCatching {
                // IF NOT EXISTS already makes reruns harmless; runCatching additionally keeps any
                // other failure here from aborting driver creation.
                driver.execute(null, """
                    CREATE TABLE IF NOT EXISTS HlMetadata (
                        key TEXT PRIMARY KEY,
                        has_leaderboard INTEGER NOT NULL DEFAULT 0,
                        averages_json TEXT NOT NULL DEFAULT '{}'
                    )
                """.trimIndent(), 0)
            }
            // The lambda's last expression is the value Koin registers as the SqlDriver.
            driver
        }
        // Every query through the generated database goes through that one driver singleton.
        single { DalvirelDatabase(get()) }
    }

    val dataStoreModule: Module = module {
        // Registers one singleton per enum entry, with the entry itself as the qualifier, so
        // callers must ask with the matching Store to get that file's store. A new entry gets its
        // own store with no change here.
        Store.entries.forEach { store ->
            single(qualifier = store) {
                androidContext().dataStore(store.isSync, store.fileName)
            }
        }
    }

    /**
     * factory yields a fresh view model at each lookup, so consumers do not share its state;
     * AssetViewModel is the one single, shared by every consumer.
     */
    val androidViewModelsModule: Module = module {
        // The explicit type arguments make clear which bindings fill the two constructor
        // parameters.
        factory { DeviceViewModel(get<DeviceService>(),get<AuthorizationViewModel>()) }
        factory { DeviceLicenseViewModel(get()) }
        factory { TagViewModel(get(),get()) }
        factory { EvaluationViewModel(get(),get()) }
        factory { RankingViewModel(get(),get()) }
        factory { TutorialVideosDownloaderViewModel(get(),get()) }
        factory { ActivitySettingsViewModel(get(),get()) }
        factory { AssessmentViewModel(get()) }
        factory { StatusIconsViewModel(get()) }
        factory { TrainingPlanViewModel(get(),get(),get()) }
        single { AssetViewModel(get(),get()) }
    }

    /**
     * Every binding here is a singleton. FileHelperService is marked createdAtStart, so its
     * filesDir is set when Koin starts rather than at first lookup; the rest are built when first
     * requested.
     */
    val androidServicesModule: Module = module {
        single<NetworkService> { NetworkServiceImpl(androidApplication()) }
        // The app's files directory, which the library's files (assets, videos, device data) are kept under.
        single<FileHelperService>(createdAtStart = true) { FileHelperService.apply { filesDir = androidContext().filesDir.absolutePath } }
        single<SuService> { SuServiceImpl() }
        single<HardwareService> { HardwareServiceImpl(androidApplication()) }
        single<ApkInstallerService> { ApkInstallerServiceImpl(get(),get()) }
        single<PackageService> { PackageServiceImpl(androidApplication()) }
        single<UpdateStatusService> { UpdateStatusServiceImpl(androidApplication()) }
        // The four get() calls are each resolved by parameter type from the bindings registered
        // across these modules.
        single<AssetUploaderService> { AssetUploaderServiceImpl(androidApplication(),get(), get(), get(),get()) }
    }
}
