package baseframework

import android.os.Build
import com.dalvirel.baseframework.constant.NetworkState
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.BackupEncryption
import com.dalvirel.baseframework.service.BackupMetadata
import com.dalvirel.baseframework.service.BackupService
import com.dalvirel.baseframework.service.BackupType
import com.dalvirel.baseframework.service.CryptoService
import com.dalvirel.baseframework.service.HardwareService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.service.RestoreResult
import com.dalvirel.baseframework.service.SuService
import com.dalvirel.baseframework.smartsync.PersonRepoFactory
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.ChangeRecord
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.SyncConflictInfo
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import com.dalvirel.baseframework.smartsync.infra.SyncStateService
import com.dalvirel.baseframework.viewmodel.StatusIconsViewModel
import korlibs.io.file.baseName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.component.get

/**
 * Stops the backend ([up] false) or starts it again at its address with what it stored. The backend is no part of
 * the station app: whoever runs it sets this (BackendHost, for the stand-in).
 */
var backendSwitch: (up: Boolean) -> Unit = { error("BaseFrameworkExample: nothing stops and starts the backend") }

/**
 * BF20-BF24, after the steps above: the backend goes away and comes back; meanwhile the station signs up persons,
 * backs up its unsent changes and restores them; then its root shell, hardware check and crypto.
 */
fun BaseFrameworkExample.offlineSteps() {
    statusIcons(up = true)
    backendSwitch(false)
    statusIcons(up = false)
    offlineChanges()
    val restored = backupRestore().after
    backendSwitch(true)
    statusIcons(up = true)
    pendingSent(restored); conflictResolved(); rootAndHardware()
}

/** BF22: the status icons' view model once the network probe (baseframework.probeUrl: the backend here) answers, or with [up] false, fails. */
fun BaseFrameworkExample.statusIcons(up: Boolean): NetworkState? {
    // The view model watches the remote's Bluetooth state with observeForever, which is for the main thread.
    val icons = runBlocking(Dispatchers.Main) { get<StatusIconsViewModel>() }
    return icons.getNetworkConnectivityStateFlow().await("the status icons ${if (up) "online" else "offline"}") { it != null && (it == NetworkState.CONNECTED_WITH_INTERNET) == up }
        .also { println("BF22 backend ${if (up) "up" else "stopped"}: network ${get<NetworkService>().networkState.value}; status icons: $it, Bluetooth ${icons.getBluetoothConnectivityStateFlow().value}") }
}

val BaseFrameworkExample.personRepository get() = get<AdvancedRepository<Person, Person>>(PersonRepoFactory.qualifier)

/** What the station still has to send, as "OPERATION user name". */
private fun List<ChangeRecord<Person>>.described() = map { "${it.operation.name} ${it.operation.entity?.friendlyUsername}" }

/**
 * BF21: with the backend away, two persons signed up on the station (their user names free among the persons it
 * sees; the proctor's own sign-in name is not among them): kept as pending changes.
 */
fun BaseFrameworkExample.offlineChanges(names: List<String> = listOf("ava.r Ava Ruiz", "coach.dana Dana Reyes")): List<ChangeRecord<Person>> {
    for ((username, first, last) in names.map { it.split(" ") }) {
        check(!persons.isUsernameDuplicate(username))
        persons.createPerson(Person(friendlyUsername = username, firstName = first, lastName = last, birthYear = 2009, categories = mia.entity.categories))
        persons.persons.await("$username kept") { list -> list.any { it.entity.friendlyUsername == username && it is CacheItem.Local } }
    }
    return personRepository.pendingChanges.await("pending changes") { it.size == names.size }
        .also { println("BF21 backend stopped: pending ${it.described()}") }
}

private fun <T> Outcome<T>.data(): T = (this as? Outcome.Success)?.data ?: error("BaseFrameworkExample: $this")

/** What [backupRestore] saw: the backup's metadata, the pending changes before, restores refused and done, the changes after. */
data class BackupRound(val metadata: BackupMetadata, val before: List<ChangeRecord<Person>>, val refused: List<Outcome<RestoreResult>>,
                       val restored: RestoreResult, val after: List<ChangeRecord<Person>>)

/**
 * BF20: the station's unsent changes backed up ([type]: by default with the proctor's key), the backups listed and
 * this one inspected; the changes discarded, so the store holds none; restoring refused without the key and with a
 * wrong one (if encrypted); restored.
 */
fun BaseFrameworkExample.backupRestore(type: BackupType = BackupType.Manual(BackupEncryption.Enabled("dana-4471"))): BackupRound = runBlocking {
    val service = get<BackupService>()
    val before = personRepository.pendingChanges.first()
    val file = service.backup(type).data()
    val listed = service.listBackups(file.parent).data().first { it.file.path == file.path }
    val metadata = service.inspect(file).data()
    println("BF20 backup written and listed: ${file.baseName}, ${listed.sizeBytes} bytes; inspected: encrypted ${metadata.isEncrypted}, ${metadata.stats}")
    before.forEach { personRepository.delete(it.uiId, SessionTokenType.PRIMARY) }
    val emptied = personRepository.pendingChanges.await("the changes discarded") { it.isEmpty() }
    val refused = if (metadata.isEncrypted) listOf(null, "wrong-key").map { service.restore(file, it) } else emptyList()
    val restored = service.restore(file, type.userKeyOrNull).data()
    val after = personRepository.pendingChanges.await("the changes restored") { it.size == restored.entriesRestored }
    println("BF20 discarded, pending ${emptied.described()}; restore refused without the key and with a wrong one: " +
        "${refused.map { (it as? Outcome.Failure)?.exception?.let { e -> e::class.simpleName } ?: it }}; restored: $restored, pending ${after.described()}")
    // The station's own backups stay; this one was written for the example only.
    file.delete()
    BackupRound(metadata, before, refused, restored, after)
}

/** BF21: the backend back: the pending [queue] is sent; a person's local id resolves to the id the backend gave. */
fun BaseFrameworkExample.pendingSent(queue: List<ChangeRecord<Person>>, username: String = "ava.r"): Long? {
    val uiId = queue.first { it.operation.entity?.friendlyUsername == username }.uiId
    val sent = persons.persons.await("$username sent") { list -> list.any { it.entity.friendlyUsername == username && it is CacheItem.Synced } }
        .first { it.entity.friendlyUsername == username }.entity
    val resolved = runBlocking { get<OfflineIdentityMap>().resolve(DeferredId.UnSynced(uiId), 10_000) }
    println("BF21 backend started again: $username sent, id ${sent.id}; its local id resolves to $resolved")
    return resolved
}

/**
 * BF21: a change the backend refused is a conflict that SyncStateService reports for the organization; the station
 * mends what it names (a user name already taken: the person renamed to [rename]) and the change is sent.
 */
fun BaseFrameworkExample.conflictResolved(rename: String = "dana.r"): Pair<SyncConflictInfo, List<Person>> {
    val syncState = get<SyncStateService>()
    val organization = backendData.organization.id!!
    val (repo, conflicts) = syncState.observeConflicts(organization).await("a conflict") { it.isNotEmpty() }.entries.single()
    val conflict = conflicts.single()
    println("BF21 conflict in ${repo.repoType.displayName}: ${conflict.operation} ${conflict.displayName}: ${conflict.errorMessage}")
    val listed = persons.persons.await("${conflict.displayName} listed") { list -> list.any { it.uiId == conflict.uiId } }
    persons.updatePerson(listed.first { it.uiId == conflict.uiId }.copy { it.copy(friendlyUsername = rename) })
    val left = syncState.observeConflicts(organization).await("the conflict resolved") { it.isEmpty() }
    persons.persons.await("$rename sent") { list -> list.any { it.entity.friendlyUsername == rename && it is CacheItem.Synced } }
    runBlocking { persons.refresh().join() }
    val all = persons.persons.await("persons") { list -> list.any { it.entity.friendlyUsername == rename } && list.all { it is CacheItem.Synced } }
        .map { it.entity }.sortedBy { it.id }
    println("BF21 renamed to $rename and sent; conflicts left: $left; persons: ${all.map { "${it.id} ${it.friendlyUsername}" }}")
    return conflict to all
}

/** BF24: commands through the root shell (SuService), the check for the station's own hardware, CryptoService. */
fun BaseFrameworkExample.rootAndHardware(): List<Any> {
    val su = get<SuService>()
    val one = su.run("echo station-a")
    val chained = su.run(listOf("echo first", "", "false", "echo never"))
    val hardware = get<HardwareService>().amIDalvirelHardware()
    val crypto = get<CryptoService>()
    val sealed = crypto.encryptWithKey(backendData.organization.name!!.encodeToByteArray(), "dana-4471")
    val opened = crypto.decryptWithKey(sealed, "dana-4471").decodeToString()
    val hash = crypto.hash("${backendData.user}:${backendData.password}")
    println("BF24 su: ${one.out} (code ${one.code}); chained: ${chained.out} (code ${chained.code}); station hardware: $hardware " +
        "(${Build.MANUFACTURER} ${Build.PRODUCT}); sealed ${sealed.size} bytes, opened '$opened'; hash ${hash.take(16)}…")
    return listOf(one, chained, hardware, opened, hash)
}
