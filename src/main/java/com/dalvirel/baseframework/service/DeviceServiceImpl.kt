/*
 * Looks up a device through the API and keeps an encrypted local copy that stands in when the API
 * returns an error. get saves each fetched device to the file, reads the file back on error, and
 * publishes oneWaySync from whichever result succeeds. deviceFile is assigned by a coroutine
 * started in init, so a call made before it runs saves nothing and reads start from an empty
 * array.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Device
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.network.DeviceApi
import io.ktor.utils.io.core.toByteArray
import korlibs.io.file.VfsFile
import korlibs.io.file.std.applicationVfs
import korlibs.time.DateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class DeviceServiceImpl(
    private val api: DeviceApi,
    private val fileHelperService: FileHelperService,
    private val cryptoService: CryptoService
) : DeviceService {

    private var deviceFile: VfsFile? = null

    init {
        CoroutineScope(Dispatchers.IO).launch {
            deviceFile =
                VfsFile(applicationVfs.vfs, "${fileHelperService.filesDir}/dalvirel/$DEVICE_DATA_FILENAME")
            deviceFile?.parent?.mkdirs()
            deviceFile?.touch(DateTime.now())
        }
    }

    private val _oneWaySync = MutableStateFlow<Boolean?>(null)
    override val oneWaySync: StateFlow<Boolean?> = _oneWaySync.asStateFlow()

    override suspend fun get(uuid: String): ApiResult<Device> {
        var result = api.get(stationId = uuid)
        if (result is ApiResult.Error) {
            val localData = readDeviceData()
            // Any API error is replaced, by the saved device when one can be read or else by a new
            // error, so the original exception is not returned.
            if (localData != null) result = ApiResult.Success(localData)
            else result = ApiResult.Error(Exception("No device data found"))
        } else if (result is ApiResult.Success) {
            try {
                // A failed save is only printed; the fetched result is still returned.
                saveDeviceData((result as ApiResult.Success).childData)
            } catch (e: Exception) {
                println("Cannot save device data locally")
            }
        }
        if (result is ApiResult.Success) {
            // Live and cached devices both set the flag; an error leaves the last value, which is
            // null before any success.
            _oneWaySync.value = (result as ApiResult.Success<Device>).childData.oneWaySync
        }
        return result
    }

    private suspend fun saveDeviceData(device: Device) {
        val deviceData = Json.encodeToString(Device.serializer(), device)
        deviceFile?.write(
            cryptoService.encrypt(
                data = deviceData.toByteArray(),
            )
        )
    }

    private suspend fun readDeviceData(): Device? {
        return runCatching {
            val deviceData = cryptoService.decrypt(
                data = deviceFile?.readAll() ?: byteArrayOf(),
            ).decodeToString()
            // This return leaves readDeviceData directly with the device; a failure while
            // decrypting or decoding is caught and gives null.
            return Json.decodeFromString(Device.serializer(), string = deviceData)
        }.getOrNull()
    }

    companion object {
        private const val DEVICE_DATA_FILENAME = "device"
    }
}
