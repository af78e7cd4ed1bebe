package baseframework

import android.app.Application
import backend.ApkRelease
import backend.TutorialVideoFile
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.ApplicationUpdate
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.AssetSource
import com.dalvirel.baseframework.model.TutorialVideoType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsDynamicVision
import com.dalvirel.baseframework.model.filePath
import com.dalvirel.baseframework.model.request.UpdateCheckRequest
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.ActivitySettingsService
import com.dalvirel.baseframework.service.ApkDownloadService
import com.dalvirel.baseframework.service.ApkDownloadState
import com.dalvirel.baseframework.service.ApkInstallerService
import com.dalvirel.baseframework.service.AppDistributionService
import com.dalvirel.baseframework.service.AssetDownloadStatus
import com.dalvirel.baseframework.service.AssetDownloadStatusState
import com.dalvirel.baseframework.service.DeviceLicenseService
import com.dalvirel.baseframework.service.PackageService
import com.dalvirel.baseframework.service.UpdateCheckResult
import com.dalvirel.baseframework.service.UpdateStatusService
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.util.getStationUUID
import com.dalvirel.baseframework.viewmodel.AssetViewModel
import com.dalvirel.baseframework.viewmodel.DeviceLicenseState
import com.dalvirel.baseframework.viewmodel.DeviceLicenseViewModel
import com.dalvirel.baseframework.viewmodel.ScreenViewModel
import com.dalvirel.baseframework.viewmodel.TutorialVideosDownloaderViewModel
import com.dalvirel.baseframework.viewmodel.TutorialVideosViewModel
import java.io.File
import kotlin.coroutines.resume
import korlibs.io.file.VfsFile
import korlibs.io.file.baseName
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.get

/** Bytes the example makes up for its files: [size] of them, from [seed]. */
fun sampleBytes(size: Int, seed: Int) = ByteArray(size) { (it * 31 + seed * 7 + it / 997).toByte() }

/** The background picture the station picks from its gallery (BF15). */
val backgroundPicture = sampleBytes(150_000, 1)

/** The media host's tutorial videos (BF16): Keep Away's intro and tutorial. */
val exampleTutorialVideos = listOf(
    TutorialVideoFile(ActivityType.KEEP_AWAY.id, TutorialVideoType.INTRO, 2, sampleBytes(600_000, 2)),
    TutorialVideoFile(ActivityType.KEEP_AWAY.id, TutorialVideoType.TUTORIAL, 3, sampleBytes(2_500_000, 3)),
)

/** The external launcher app, which shows the station's update status. */
const val LAUNCHER_PACKAGE = "com.dalvirel.launcher"

/** The releases the update check offers (BF19): the station app's and the launcher's. */
val exampleApks = listOf(
    ApkRelease("com.dalvirel.senaptecremote", 12, "1.2.0", sampleBytes(1_500_000, 4), "Faster sync"),
    ApkRelease(LAUNCHER_PACKAGE, 3, "0.3.0", sampleBytes(300_000, 5)),
)

/** The screens each station may show (BF18). */
val exampleScreens = mapOf("station-a" to listOf("evaluation", "training"))

/**
 * BF15: a Dynamic Vision setting of the organization whose background is picked from the gallery; the library copies
 * the picture into its asset directory, uploads it (api/S3assets/ and the presigned form) and keeps the asset's id and
 * URL. On a second station the asset is not there: it is pending and downloaded, with progress.
 */
fun BaseFrameworkExample.assets(): List<Any?> {
    val app = get<Application>()
    val picked = File(app.cacheDir, "gallery-background.png").apply { writeBytes(backgroundPicture) }
    val settings = ActivitySettingsDynamicVision(name = "Club tracking", scope = "user", purpose = "sandbox", platform = "station",
        organization = backendData.organization.id, background = Asset.gallery(picked.absolutePath), difficulty = 3, size = 40)
    check(runBlocking { get<ActivitySettingsService>().create(settings, SessionTokenType.PRIMARY) } is Outcome.Success)
    val synced = settingsVm.all(ActivityType.DYNAMIC_VISION).await("the asset uploaded") { list ->
        list.any { it is CacheItem.Synced && (it.entity as ActivitySettingsDynamicVision).background?.source is AssetSource.Synced }
    }
    val asset = synced.map { it.entity as ActivitySettingsDynamicVision }.first { it.name == "Club tracking" }.background!!
    val source = asset.source as AssetSource.Synced
    val assetVm = get<AssetViewModel>()
    val directory = runBlocking { suspendCancellableCoroutine<VfsFile> { c -> assetVm.getAssetsDirectory { c.resume(it) } } }
    val file = File(asset.filePath(directory.path)!!)
    println("BF15 uploaded: the background is asset ${source.assetId}, kept as ${file.relativeTo(app.filesDir)} (${file.length()} bytes)")
    // A second station: the asset is in the settings, its file is not.
    file.delete()
    val pending = runBlocking { assetVm.getAssetsPendingToDownload(listOf(asset)) }
    val statuses = runBlocking {
        val seen = async(start = CoroutineStart.UNDISPATCHED) {
            assetVm.assetDownloadStatusStateFlow.transformWhile<AssetDownloadStatus, AssetDownloadStatus> {
                emit(it); it.state != AssetDownloadStatusState.FINISHED && it.state != AssetDownloadStatusState.ERROR
            }.toList()
        }
        assetVm.download(pending)
        seen.await()
    }
    val same = file.readBytes().contentEquals(backgroundPicture)
    println("BF15 pending on a second station: ${pending.size}; download: " +
        "${statuses.map { if (it.partialBytes < 0) "${it.state}" else "${it.state} ${it.partialBytes}/${it.totalBytes}" }}; the picture picked: $same")
    return listOf(source.assetId, pending.size, statuses.last().state, same)
}

/** BF16: the tutorial videos' metadata from the media host; the videos downloaded with progress, read, deleted. */
fun BaseFrameworkExample.tutorialVideos(): List<Any?> {
    fun needsUpdate(): Boolean = get<TutorialVideosViewModel>().run {
        this.needsUpdate()
        (needsUpdateStateFlow.await("needs update") { it is GenericExecutionResult.Success } as GenericExecutionResult.Success).data
    }
    val before = needsUpdate()
    val downloader = get<TutorialVideosDownloaderViewModel>()
    val progress = mutableMapOf<TutorialVideoType, MutableList<Int?>>()
    runBlocking {
        downloader.downloadTutorialVideos { list ->
            synchronized(progress) {
                for ((type, _, state) in list.flatMap { it.list }) {
                    progress.getOrPut(type) { mutableListOf() }.run { if (lastOrNull() != state.downloadProgress) add(state.downloadProgress) }
                }
            }
        }.join()
    }
    val after = needsUpdate()
    val video = runBlocking { downloader.getTutorialVideo(ActivityType.KEEP_AWAY.id.toLong(), TutorialVideoType.TUTORIAL) }
    val size = runBlocking { video?.size() }
    runBlocking { downloader.tutorialVideosService.deleteTutorialVideos() }
    val deleted = runBlocking { downloader.getTutorialVideo(ActivityType.KEEP_AWAY.id.toLong(), TutorialVideoType.TUTORIAL) }
    println("BF16 needs update: $before; progress: ${progress.map { (type, p) -> "$type ${p.filterNotNull()}" }}; needs update after: $after; " +
        "Keep Away's tutorial: version ${video?.baseName} ($size bytes); after delete: $deleted")
    return listOf(before, after, size, deleted)
}

/** BF17: the station's licences: the request is refused, so the station holds none. */
fun BaseFrameworkExample.licence(): Pair<ApiResult<*>, DeviceLicenseState> {
    val service = get<DeviceLicenseService>()
    val licences = get<DeviceLicenseViewModel>()
    val remote = runBlocking { service.getRemoteLicenses(getStationUUID()!!) }
    runBlocking { service.syncRemoteLicenses() }
    val state = licences.deviceLicenses.value
    println("BF17 licence request: ${(remote as? ApiResult.Error)?.childException?.message ?: remote}; held: ${runBlocking { service.getLicenses() }}; " +
        "status ${state.status}, training ${state.hasTrainingLicense}, evaluation ${state.hasEvaluationLicense}")
    return remote to state
}

/** BF18: which screens the station may show. */
fun BaseFrameworkExample.screens(names: List<String> = listOf("evaluation", "mot3d")): Map<String, GenericExecutionResult<Boolean?>> {
    val screens = get<ScreenViewModel>()
    return names.associateWith { runBlocking { screens.getScreenAllowed(it).join() }; screens.isScreenAllowedStateFlow.value }
        .also { println("BF18 screens allowed: $it") }
}

fun describe(state: ApkDownloadState) = when (state) {
    is ApkDownloadState.Started -> "started ${state.totalBytes} bytes"
    is ApkDownloadState.Downloading -> "%.0f%%".format(state.progress * 100)
    is ApkDownloadState.Verifying -> "verifying"
    is ApkDownloadState.Finished -> "verified"
    is ApkDownloadState.Error -> "${state.type}"
}

/** BF19 download: the release's APK downloaded and checked against its SHA-256, each state the service reports. */
fun BaseFrameworkExample.downloadApk(update: ApplicationUpdate): List<ApkDownloadState> =
    mutableListOf<ApkDownloadState>().also { states -> runBlocking { get<ApkDownloadService>().downloadAndVerifyApk(update) { states += it } } }

/**
 * BF19: the station's apps checked for updates; each update downloaded and verified; installing needs root (the app)
 * and the launcher app (installed as the home screen, then asked for the update status).
 */
fun BaseFrameworkExample.updates(): List<Any?> {
    val packages = listOf(get<Application>().packageName, LAUNCHER_PACKAGE)
    val installed = get<PackageService>().getInstalledApplications(packages)
    val check = runBlocking { get<AppDistributionService>().checkForUpdates(UpdateCheckRequest(getStationUUID()!!, installed)) }
    val updates = (check as UpdateCheckResult.Success).updates
    println("BF19 installed: ${installed.map { "${it.packageName} ${it.versionCode}" }}; updates: " +
        updates.map { "${it.updateName} needed ${it.updateNeeded}, ${it.apkFileSize} bytes" })
    val installer = get<ApkInstallerService>()
    val results = updates.map { update ->
        val states = downloadApk(update)
        val apk = (states.last() as? ApkDownloadState.Finished)?.apkFile
        val install = apk?.let { runBlocking {
            if (update.packageName == LAUNCHER_PACKAGE) installer.installApkAsLauncher(it, LAUNCHER_PACKAGE, "$LAUNCHER_PACKAGE.HomeActivity")
            else installer.installApkSilently(it)
        } }
        println("BF19 ${update.packageName}: ${states.map { describe(it) }}; install: $install")
        states.last() to install
    }
    val status = runBlocking { get<UpdateStatusService>().getUpdateStatus(packages[0]) }
    println("BF19 update status from the launcher: $status")
    return listOf(updates, results, status)
}
