/*
 * Works out which tutorial videos (intro and tutorial per activity type) are missing locally and
 * downloads them under an app-files directory, with folders by activity type id and video type and
 * files named by version. getVideos builds a cached list of TutorialVideoNeedUpdate from the
 * metadata that getTutorialVideos fetches, using isVideoDownloadedAndUpdated for each video's
 * state. downloadVideos walks that same cached list, mutates each state as downloadService reports
 * progress, completion or errors, and pushes the list back through the caller's callback. The
 * cached videos field is shared by getVideos, downloadVideos and deleteTutorialVideos, and job
 * guards against overlapping download runs.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.TutorialVideo
import com.dalvirel.baseframework.model.TutorialVideoNeedUpdate
import com.dalvirel.baseframework.model.TutorialVideoType
import com.dalvirel.baseframework.model.VideoDownloadState
import com.dalvirel.baseframework.model.VideoInfo
import com.dalvirel.baseframework.network.GenericApi
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.ContentType
import io.ktor.http.contentType
import korlibs.io.file.VfsFile
import korlibs.io.file.VfsOpenMode
import korlibs.io.file.deleteRecursively
import korlibs.io.file.std.applicationVfs
import korlibs.io.file.std.tempVfs
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.toList
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/** Reads the tutorial video metadata; fields the app does not know are skipped. */
private val json = Json { ignoreUnknownKeys = true }

/**
 * The media host the tutorial video metadata is read from. The system property
 * "baseframework.mediaUrl" points it elsewhere, e.g. at a host on this machine.
 */
fun mediaUrl(): String = System.getProperty("baseframework.mediaUrl") ?: "https://media-cdn.example"

class TutorialVideosServiceImpl(
    private val downloadService: DownloadService,
    private val fileHelperService: FileHelperService
) : GenericApi(), TutorialVideosService {

    companion object {
        const val METADATA_FILE = "metadata"
        const val TUTORIAL_VIDEOS_BASE_DIRECTORY = "tutorial_videos"
    }

    /**
     * Cache of the last built list; an empty value means "not built yet", so a fetch that yields
     * no videos leaves it empty and the next getVideos call fetches again.
     */
    var videos: List<TutorialVideoNeedUpdate> = emptyList()

    override suspend fun needsUpdate(): Boolean {
        log.debug { "Checking if any tutorial video needs update..." }
        // Goes through getVideos, so the first call triggers the metadata fetch and later calls
        // reuse the cache; a failed fetch yields an empty list and therefore false.
        val result = getVideos().any { it.needUpdate }
        log.debug { "needsUpdate result: $result" }
        return result
    }

    override suspend fun getTutorialVideo(activityTypeId: Long, type: TutorialVideoType): VfsFile? {
        log.debug { "Attempting to retrieve $type video for activityTypeId: $activityTypeId" }
        return try {
            // Same folder that downloadVideo writes into, e.g. activityTypeId 7 and INTRO give
            // <base>/7/intro/, which holds files named by version.
            val directory = VfsFile(tutorialVideosDirectory.vfs, "${tutorialVideosDirectory.path}/$activityTypeId/${type.name.lowercase()}/")
            val files = directory.list().toList()
            log.debug { "Found ${files.size} files in directory for activityTypeId: $activityTypeId, type: $type." }
            // Returns whichever entry the listing yields first; an empty or missing folder gives
            // null, either through firstOrNull or through the catch below.
            files.firstOrNull()
        } catch (e: Exception) {
            log.error(e) { "Error while retrieving $type video for activityTypeId: $activityTypeId - ${e.message}" }
            null
        }
    }

    override suspend fun getVideos(): List<TutorialVideoNeedUpdate> {
        log.debug { "Entering getVideos(). Current cached videos size: ${videos.size}." }
        // Non-empty cache short-circuits, so states changed by downloadVideos are what later
        // callers see.
        if (videos.isNotEmpty()) {
            log.debug { "Returning cached list of TutorialVideoNeedUpdate. Count: ${videos.size}" }
            return videos
        }
        log.debug { "No cached videos found, calling getTutorialVideos() to fetch the list." }
        try {
            val list = getTutorialVideos()
            log.debug { "Fetched ${list.size} tutorial videos from getTutorialVideos()." }
            videos = mutableListOf<TutorialVideoNeedUpdate>().also { finalList ->
                for (item in list) {
                    val introVideoNeedUpdate = item.intro?.let { video ->
                        val isDownloadedAndUpdated = isVideoDownloadedAndUpdated(item.activityTypeId, TutorialVideoType.INTRO, video)
                        log.debug { "Video url=${video.url} activityTypeId=${item.activityTypeId}, version=${video.version} needUpdate=${!isDownloadedAndUpdated}" }
                        // A video is flagged for update when no file for its current version
                        // exists; a newer version in the metadata changes the expected file name
                        // and so flags it again.
                        VideoDownloadState(!isDownloadedAndUpdated)
                    } ?: VideoDownloadState()
                    val tutorialVideoNeedUpdate = item.tutorial?.let { video ->
                        val isDownloadedAndUpdated = isVideoDownloadedAndUpdated(item.activityTypeId, TutorialVideoType.TUTORIAL, video)
                        log.debug { "Video url=${video.url} activityTypeId=${item.activityTypeId}, version=${video.version} needUpdate=${!isDownloadedAndUpdated}" }
                        VideoDownloadState(!isDownloadedAndUpdated)
                    } ?: VideoDownloadState()
                    finalList.add(TutorialVideoNeedUpdate(item, introVideoNeedUpdate, tutorialVideoNeedUpdate))
                }
                log.debug { "Completed building the video need-update list. Count: ${finalList.size}" }

                finalList.forEach { nu ->
                    nu.tutorialVideo.intro?.let {
                        log.debug { "Video url=${it.url} needUpdate=${nu.introState.needUpdate}" }
                    }
                    nu.tutorialVideo.tutorial?.let {
                        log.debug { "Video url=${it.url} needUpdate=${nu.tutorialState.needUpdate}" }
                    }
                }

            }.toList()
            // Any exception leaves the field as it was and returns an empty list instead.
            return videos
        } catch (e: Exception) {
            log.error(e) { "Exception occurred while retrieving and building tutorial videos list - ${e.message}" }
            return emptyList()
        }
    }

    /**
     * Lazy so filesDir is read only on first use.
     */
    private val tutorialVideosDirectory: VfsFile by lazy {
        log.info { "Initializing tutorialVideosDirectory." }
        VfsFile(applicationVfs.vfs, "${fileHelperService.filesDir}/exampleco/$TUTORIAL_VIDEOS_BASE_DIRECTORY")
    }

    private fun getMetadataUrl(): String {
        // Production and non-production builds read different metadata documents from the same
        // media host.
        return (if (systemService.isProduction()) {
            "${mediaUrl()}/metadata-v3"
        }
        else {
            "${mediaUrl()}/metadata-staging-v3"
        })
    }

    private suspend fun getTutorialVideos(): List<TutorialVideo> {
        log.trace { "Entering getTutorialVideos()." }
        return try {
            // On-premises installs take the metadata from the configured backend and skip the
            // local metadata file entirely.
            if (systemService.isOnPremises()) {
                log.debug { "Detected offline mode. Fetching metadata from offline endpoint." }
                client.get("${systemService.config.backendBaseUrl}/api/offline-tutorial-videos-metadata/") {
                    contentType(ContentType.Application.Json)
                }.body<List<TutorialVideo>>().also {
                    log.trace { "Received ${it.size} tutorial videos from offline metadata." }
                }
            }
            else {
                tutorialVideosDirectory.mkdirs()
                val metadataFile = VfsFile(tutorialVideosDirectory.vfs, "${tutorialVideosDirectory.absolutePath}/$METADATA_FILE")
                // Opening in write mode and closing at once empties any earlier metadata before
                // the new bytes are written.
                metadataFile.open(VfsOpenMode.WRITE).close()
                log.info { "Metadata file created or truncated at path: ${metadataFile.absolutePath}" }

                // getMetadataUrl is evaluated again for the log line below; it returns the same
                // text as long as the production flag does not change.
                val fileBytes = downloadService.downloadSync(getMetadataUrl())
                metadataFile.write(fileBytes)
                log.debug { "Downloaded metadata from ${getMetadataUrl()} and wrote to file." }

                // The metadata is parsed from the file just written rather than from fileBytes, so
                // what is decoded is what is stored on disk.
                val metadataText = metadataFile.readString()
                log.debug { "Read metadata file content (length = ${metadataText.length}). Decoding to list of TutorialVideo." }
                json.decodeFromString<List<TutorialVideo>>(metadataText).also {
                    log.info { "Decoded ${it.size} TutorialVideo objects from metadata." }
                }
            }
        } catch (e: Exception) {
            log.error(e) { "Exception occurred while fetching tutorial videos metadata. - ${e.message}" }
            // Failures here are swallowed, so getVideos sees an empty list rather than an
            // exception.
            emptyList()
        }
    }

    private suspend fun isVideoDownloadedAndUpdated(activityTypeId: Int, type: TutorialVideoType, videoInfo: VideoInfo): Boolean {
        log.debug { "Checking if $type video (activityTypeId=$activityTypeId, version=${videoInfo.version}) is downloaded and up-to-date." }
        // Only existence is checked, not size or contents, e.g. version 3 of activity 7's tutorial
        // passes once <base>/7/tutorial/3 exists.
        val videoFile = VfsFile(tutorialVideosDirectory.vfs,
            "${tutorialVideosDirectory.path}/$activityTypeId/${type.name.lowercase()}/${videoInfo.version}")
        val exists = videoFile.exists()
        log.debug { "Video file exists: $exists for activityTypeId=$activityTypeId, type=$type, version=${videoInfo.version}" }
        return exists
    }

    private var job: Job? = null

    override suspend fun downloadVideos(updatedList: (List<TutorialVideoNeedUpdate>) -> Unit) {
        // A second call while a run is active returns at once instead of starting a parallel
        // download.
        if (job?.isActive == true) return
        // coroutineScope waits for the async child, so this call suspends until every download in
        // the run has finished or the job is cancelled.
        coroutineScope {
            job = async(Dispatchers.IO) {
                // Ensures the states exist before iterating; if the fetch fails, videos stays
                // empty and the loop does nothing.
                if (videos.isEmpty()) getVideos()
                // First report is a copy; later reports pass the live list whose state objects are
                // being mutated.
                updatedList(videos.toList())
                for (video in videos) {
                    // Each entry is destructured into the video type, its info and its mutable
                    // download state; only entries flagged needUpdate are downloaded.
                    for ((type, videoInfo, state) in video.list) {
                        if (state.needUpdate) {
                            log.info { "downloading ${type.name.lowercase()} ${videoInfo.url}" }
                            downloadVideo(
                                video.tutorialVideo.activityTypeId,
                                type,
                                videoInfo,
                                { progress ->
                                    state.downloadProgress = progress.roundToInt()
                                    state.error = false
                                    updatedList(videos)
                                },
                                {
                                    state.downloadProgress = 100
                                    state.error = false
                                    // Clearing needUpdate means needsUpdate stops reporting this
                                    // video without a refetch.
                                    state.needUpdate = false
                                    updatedList(videos)
                                },
                                {
                                    state.error = true
                                    // On error the video stays flagged, so a later downloadVideos
                                    // run retries it.
                                    state.needUpdate = true
                                    updatedList(videos)
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun cancelDownload() {
        // Has no effect when no download run has started; cancelling also ends the suspended
        // downloadVideos call.
        job?.cancel()
    }

    internal suspend fun downloadVideo(
        activityTypeId: Int,
        type: TutorialVideoType,
        videoInfo: VideoInfo,
        progressCallback: (percentage: Double) -> Unit,
        onFinished: () -> Unit,
        onError: () -> Unit
    ) {
        // The temp name depends only on activity type id and video type, so deleting it first
        // keeps leftovers from an earlier interrupted download out of the new file.
        val tempSenFile = VfsFile(tempVfs.vfs, "${tempVfs.path}/tmp_tutorial_video_${activityTypeId}_${type.name.lowercase()}.sen")
        tempSenFile.delete()
        downloadService.downloadVideo(
            videoInfo,
            tempSenFile,
            VfsFile(tutorialVideosDirectory.vfs,
                "${tutorialVideosDirectory.path}/$activityTypeId/${type.name.lowercase()}"),
            VfsFile(tutorialVideosDirectory.vfs,
                "${tutorialVideosDirectory.path}/$activityTypeId/${type.name.lowercase()}/${videoInfo.version}"),
            progressCallback,
            onFinished,
            onError
        )
    }

    override suspend fun deleteTutorialVideos() {
        log.debug { "Deleting tutorial videos directory: ${tutorialVideosDirectory.absolutePath}" }
        // Removes the metadata file along with every video, and clears the cached videos list.
        tutorialVideosDirectory.deleteRecursively(true)
        // With the cache empty, the next getVideos or downloadVideos call fetches metadata again
        // and marks every video as needing a download.
        videos = emptyList()
        log.debug { "Deleted tutorial videos directory." }
    }
}
