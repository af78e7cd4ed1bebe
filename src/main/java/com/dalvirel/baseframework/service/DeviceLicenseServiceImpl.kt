/*
 * Holds the device's licenses, refreshing them from the remote API every hour and keeping an
 * encrypted JSON copy in a local file as a fallback. The inner validator counts app usage seconds
 * since the last successful remote sync. Once that count passes 24 hours, the local copy is no
 * longer offered. Work runs on a shared IO scope with a SupervisorJob, so one failing coroutine
 * does not cancel the others. `licensesFile` stays null until the init coroutine assigns it.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.DeviceLicense
import com.dalvirel.baseframework.model.DeviceLicenseDTO
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.toDomain
import com.dalvirel.baseframework.network.DeviceApi
import com.dalvirel.baseframework.util.getStationUUID
import korlibs.io.file.VfsFile
import korlibs.io.file.std.applicationVfs
import korlibs.time.DateTime
import kotlin.random.Random
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import io.ktor.utils.io.core.toByteArray


class DeviceLicenseServiceImpl(
    private val api: DeviceApi,
    private val fileHelperService: FileHelperService,
    private val cryptoService: CryptoService,
    private val systemService: SystemService
) : DeviceLicenseService {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val continuousLicenseValidator = ContinuousLicenseValidator(fileHelperService, cryptoService, scope)

    private val _deviceLicenses = MutableStateFlow<Set<DeviceLicenseDTO>>(emptySet())

    override val deviceLicenses: Flow<Set<DeviceLicense>> = _deviceLicenses.map {
        it.mapNotNull { license ->
            license.toDomain()
        }.toSet()
    }.onEach {
        log.debug { "Device licenses: $it" }
    }

    override var licensesFile: VfsFile? = null

    init {
        scope.launch {
            // Until this assignment runs, `getLicenses` reads no bytes and `saveLicenseData`
            // writes nothing.
            licensesFile =
                VfsFile(
                    applicationVfs.vfs,
                    "${fileHelperService.filesDir}/dalvirel/$DEVICE_LICENSE_DATA_FILENAME"
                )
            licensesFile?.parent?.mkdirs()
            licensesFile?.touch(DateTime.now())

            // Runs after the file is created and touched, so the first sync can already save to
            // it.
            periodicLicenseCheck(this)
        }
    }

    private fun periodicLicenseCheck(scope: CoroutineScope) = scope.launch {
        // In a testing environment no sync loop runs, and the license state stays an empty set.
        if (systemService.getIsTestingEnvironment()) return@launch
        while (isActive) {
            try {
                syncRemoteLicenses()
                delay(1.hours)
            } catch (e: Exception) {
                // Any exception that escapes a sync retries after 10 seconds instead of waiting
                // the full hour.
                delay(10_000)
            }
        }
    }

    /**
     * Used only when the remote call fails. It clears the licenses if usage time is exceeded;
     * otherwise it republishes what the local file holds.
     */
    private suspend fun evaluateLocalLicenseValidity() {
        withContext(Dispatchers.IO) {
            if (continuousLicenseValidator.hasExceededUsageTime()) {
                _deviceLicenses.value = emptySet()
            } else {
                val licenses = getLicenses()
                _deviceLicenses.update { licenses }
            }
        }
    }

    override suspend fun getLicenses(): Set<DeviceLicenseDTO> = withContext(Dispatchers.IO) {
        try {
            // A missing file, a failed decryption or bad JSON all fall through to the catch and
            // yield an empty set.
            val fileData = licensesFile?.readAll() ?: byteArrayOf()
            val decryptedData = cryptoService.decrypt(fileData)
            val licenses: Set<DeviceLicenseDTO> = Json.decodeFromString(decryptedData.decodeToString())
            licenses
        } catch (e: Exception) {
            emptySet()
        }
    }

    override suspend fun getRemoteLicenses(uuid: String): ApiResult<List<DeviceLicenseDTO>> {
        return api.getLicenses(uuid)
    }

    override suspend fun syncRemoteLicenses() {
        // fetch licenses from remote source if there is a station uuid
        // and then save them to the local licenses file
        try {
            val stationUUID = getStationUUID()
            if (stationUUID.isNullOrBlank()) return

            when (val result = getRemoteLicenses(stationUUID)) {
                is ApiResult.Error -> {
                    // A failed request keeps the local licenses only while the usage time is
                    // within the limit.
                    evaluateLocalLicenseValidity()
                }

                is ApiResult.Success -> {
                    // A success that carries null data returns early and changes neither the state
                    // nor the usage time.
                    val licenses = result.data ?: return
                    try {
                        saveLicenseData(licenses.toSet())
                    } catch (e: Exception) {
                        log.error { "Cannot save license data locally" }
                    }
                    // Runs even when saving failed, so memory and the file can differ until the
                    // next successful save.
                    _deviceLicenses.update { licenses.toSet() }
                    try {
                        // A successful sync restarts the 24 hour allowance.
                        continuousLicenseValidator.resetUsageTime()
                    } catch (e: Exception) {
                        log.error { "Cannot reset usage time" }
                    }
                }

                else -> {}
            }
        } catch (e: Exception) {
            log.error { "Cannot sync remote license ${e.message}" }
        }
    }

    private suspend fun saveLicenseData(licenses: Set<DeviceLicenseDTO>) {
        val encryptedData = cryptoService.encrypt(licenses.let { Json.encodeToString(it) }.toByteArray())
        licensesFile?.write(encryptedData)
    }

    private class ContinuousLicenseValidator(
        private val fileHelperService: FileHelperService,
        private val cryptoService: CryptoService,
        private val scope: CoroutineScope
    ) {

        private var appUsageFile: VfsFile? = null
        /**
         * Stays 0 until `loadUsageTime` finishes, so checks made during startup see the allowance
         * as unused.
         */
        private var usageTimeSeconds: Int = 0


        companion object {
            private const val APP_USAGE_FILENAME = "app_usage_time"
            private const val MAX_USAGE_TIME_SECONDS = 24 * 60 * 60// 24 hours
        }


        init {
            scope.launch {
                appUsageFile =
                    VfsFile(applicationVfs.vfs, "${fileHelperService.filesDir}/dalvirel/$APP_USAGE_FILENAME")
                appUsageFile?.parent?.mkdirs()
                appUsageFile?.touch(DateTime.now())

                loadUsageTime()
                startTicker()
            }
        }

        /**
         * Strictly greater. A value loaded as 86400 passes the check, and after one more tick
         * (86401) it fails.
         */
        fun hasExceededUsageTime() = usageTimeSeconds > MAX_USAGE_TIME_SECONDS

        private suspend fun loadUsageTime() {
            // a missing or unreadable file counts as exhausted usage time
            usageTimeSeconds = try {
                val fileData = appUsageFile?.readAll() ?: byteArrayOf()
                val decryptedData = cryptoService.decrypt(fileData)
                val timeSeconds = decryptedData.decodeToString().toIntOrNull()
                // Content that is not an integer counts as the full allowance already used, the
                // same as a missing file.
                timeSeconds ?: MAX_USAGE_TIME_SECONDS
            } catch (e: Exception) {
                MAX_USAGE_TIME_SECONDS
            }
        }

        private suspend fun saveUsageTime() {
            val encryptedData = cryptoService.encrypt(usageTimeSeconds.toString().toByteArray())
            appUsageFile?.write(encryptedData)
        }

        /**
         * Each tick adds one second. Ticks since the last save are lost if the process ends.
         */
        private fun startTicker() {
            scope.launch(Dispatchers.Default) {
                while (isActive) {
                    delay(1000)
                    usageTimeSeconds++
                    if (shouldSave()) {
                        saveUsageTime()
                    }
                }
            }
        }

        private fun shouldSave(): Boolean {
            // Gives a 1 in 600 chance per one-second tick, so saves happen about every ten minutes
            // on average.
            return Random.nextInt(1, 601) == 1
        }

        /**
         * Writes to the file right away, so the reset survives a restart.
         */
        suspend fun resetUsageTime() {
            usageTimeSeconds = 0
            saveUsageTime()
        }
    }

    companion object {
        private const val DEVICE_LICENSE_DATA_FILENAME = "device_licenses"
    }
}
