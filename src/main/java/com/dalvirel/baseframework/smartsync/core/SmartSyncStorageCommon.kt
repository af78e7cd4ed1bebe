package com.dalvirel.baseframework.smartsync.core

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * Common persistence and lifecycle management logic for smart-sync storages.
 *
 * This abstract base class provides the foundation for object serialization, unique key
 * generation (derived from the serial name and an optional qualifier), and scoped lifecycle signaling.
 *
 * @param descriptor The [SerialDescriptor] used to identify the stored type.
 * @param keyQualifier An optional string to further distinguish storage instances of the same type.
 */
abstract class SmartSyncStorageCommon(
    private val descriptor: SerialDescriptor,
    private val keyQualifier: String?
) : KoinComponent {

    /**
     * Centralized [kotlinx.serialization.json.Json] instance used by all smart-sync storages
     * for consistent data representation.
     */
    protected val json: Json = getSmartSyncJson()

    /**
     * A unique identifier for this storage family, derived from the serial name of the
     * [descriptor]. It is used to prefix storage keys to prevent collisions between
     * different data types.
     *
     * Example: "sync_storage_Person"
     */
    val key: String

    /**
     * Initializes the unique storage key based on the [descriptor]'s serial name.
     * The name is reduced to its last segment, taking the innermost generic type
     * argument where one is present.
     */
    init {
        // Takes the text after the last dot, then after any '<', then before any '>'.
        // "com.example.Person" gives "Person", and "List<Person>" gives "Person" too. Types
        // sharing a simple name share a key unless keyQualifier differs.
        val typeInfo = descriptor.serialName.substringAfterLast('.').substringAfterLast('<').substringBefore('>')
        // A null qualifier adds nothing. Qualifier "x" on Person gives "sync_storage_Person_x".
        key = "sync_storage_" + typeInfo + (keyQualifier?.let { "_$it" } ?: "")
    }

    /**
     * Flag indicating whether the storage is currently active.
     * Access to storage methods is guarded by this flag.
     */
    protected var isStarted = false

    /**
     * Buffer for active storage keys. Generated in [start] by appending the provided id to the
     * base [key].
     * For example, if [key] is "sync_storage_Person" and the id is "user_123", this becomes
     * "sync_storage_Person_user_123".
     *
     * This allows for isolating data based on a specific context (like a person's ID).
     * Empty when not started.
     */
    protected var activeKeyPrefix: String = ""

    /**
     * A human-readable label for the storage type implementation.
     *
     * Intended for use in logging and debugging to identify the storage implementation in use.
     */
    abstract val type: String

    /**
     * Starts the storage with a specific context identifier.
     *
     * The [id] is appended to the storage [key] to ensure data is isolated to a specific scope
     * (e.g., a specific person or session).
     *
     * @param id A unique string identifier for the current storage context.
     */
    fun start(id: String) {
        // The prefix is set before the flag, so guarded calls never see a started storage with an
        // empty prefix. Calling start again without stop re-scopes to the new id.
        activeKeyPrefix = "${key}_$id"
        isStarted = true
        log.debug { "$type Storage started with key: '$activeKeyPrefix'" }
    }

    /**
     * Stops the storage and clears internal state.
     *
     * Once stopped, storage methods will become no-ops until [start] is called again.
     */
    fun stop() {
        // Logged before clearing so the message still names the prefix being stopped.
        log.debug { "$type Storage with '$activeKeyPrefix' stopped." }
        // From here runIfStarted and runIfStartedS return null without running their block.
        isStarted = false
        activeKeyPrefix = ""
    }

    /**
     * Saves the timestamp of the last successful refresh of all the data in this storage.
     *
     * @param timestamp The duration in milliseconds since the Unix epoch.
     */
    abstract suspend fun saveLastRefreshTimestamp(timestamp: Long)

    /**
     * Loads the timestamp of the last successful refresh.
     *
     * @return The timestamp in milliseconds since the Unix epoch, or null if no data has been saved yet.
     */
    abstract suspend fun loadLastRefreshTimestamp(): Long?

    /**
     * Executes the provided [block] only if the storage is currently started.
     */
    protected inline fun <R> runIfStarted(block: () -> R): R? =
        if (isStarted) block() else null

    /**
     * Suspending variant of [runIfStarted].
     */
    protected suspend fun <R> runIfStartedS(block: suspend () -> R): R? =
        if (isStarted) block() else null
}
