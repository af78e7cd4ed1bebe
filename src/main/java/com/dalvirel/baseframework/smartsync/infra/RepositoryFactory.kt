/*
 * Builds ready-to-use sync repositories inside a Koin scope. Each create function pulls shared
 * services from the scope: the application coroutine scope, auth, the offline identity map and
 * network, plus the temporal token service for writable repositories. It then constructs the
 * repository and calls initialize() before returning it. The single-type overloads reuse one
 * serializer for reading and writing and pass an identity converter. RepositoryFactory pairs a
 * qualifier with a definition so that Module.single and Scope.get register and look up the same
 * binding.
 */
package com.dalvirel.baseframework.smartsync.infra

import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.model.Indexable
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.DeviceService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.service.TemporalTokenService
import com.dalvirel.baseframework.service.UserSession
import com.dalvirel.baseframework.smartsync.core.AdvancedCRUDRepositoryImpl
import com.dalvirel.baseframework.smartsync.core.AdvancedRemoteSource
import com.dalvirel.baseframework.smartsync.core.CRUDRepositoryImpl
import com.dalvirel.baseframework.smartsync.core.ChangeRecord
import com.dalvirel.baseframework.smartsync.core.ReadOnlyDataSource
import com.dalvirel.baseframework.smartsync.core.ReadOnlyRepositoryImpl
import com.dalvirel.baseframework.smartsync.core.RefreshPolicy
import com.dalvirel.baseframework.smartsync.core.RemoteDataSource
import com.dalvirel.baseframework.smartsync.core.StorageScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer
import org.koin.core.module.Module

/**
 * The qualifier and definition together describe one Koin binding. Passing the same object to
 * Module.single and Scope.get keeps registration and lookup keyed alike.
 */
interface RepositoryFactory<T : Any> {
    val qualifier: Qualifier
    val definition: Scope.(ParametersHolder) -> T
}

/**
 * Read-only variant: it takes no converter and no token service. The qualifier's value string is
 * passed on as keyQualifier, and null is passed when no qualifier is given.
 */
fun <T : Identifiable> Scope.createReadOnly(
    serializer: KSerializer<T>,
    remoteDataSource: ReadOnlyDataSource<T>,
    bindTo: StorageScope,
    refreshPolicy: RefreshPolicy = RefreshPolicy.NONE,
    qualifier: Qualifier? = null
): ReadOnlyRepositoryImpl<T> {
    // initialize() runs inside apply, so callers receive an instance that has already done its
    // setup. Each get throws if its service is not defined in this scope, and then no repository
    // is built.
    return ReadOnlyRepositoryImpl(
        serializer = serializer,
        remoteDataSource = remoteDataSource,
        applicationScope = get<CoroutineScope>(),
        authService = get<AuthService>(),
        offlineIdentityMap = get<OfflineIdentityMap>(),
        networkService = get<NetworkService>(),
        bindTo = bindTo,
        refreshPolicy = refreshPolicy,
        keyQualifier = qualifier?.value
    ).apply { initialize() }
}

/**
 * convert turns a written W value into the read type R. The optional onPendingStateChanged
 * callback is forwarded to the repository unchanged.
 */
fun <R : Identifiable, W : Identifiable> Scope.createCRUD(
    readSerializer: KSerializer<R>,
    writeSerializer: KSerializer<W>,
    convert: (W) -> R,
    remoteDataSource: RemoteDataSource<R, W>,
    bindTo: StorageScope,
    refreshPolicy: RefreshPolicy = RefreshPolicy.NONE,
    qualifier: Qualifier? = null,
    onPendingStateChanged: (suspend (Boolean, List<ChangeRecord<*>>, UserSession) -> Unit)? = null
): CRUDRepositoryImpl<R, W> {
    return CRUDRepositoryImpl(
        readSerializer = readSerializer,
        writeSerializer = writeSerializer,
        convert = convert,
        remoteServer = remoteDataSource,
        applicationScope = get<CoroutineScope>(),
        authService = get<AuthService>(),
        offlineIdentityMap = get<OfflineIdentityMap>(),
        networkService = get<NetworkService>(),
        cacheTokenService = get<TemporalTokenService>(),
        bindTo = bindTo,
        refreshPolicy = refreshPolicy,
        keyQualifier = qualifier?.value,
        onPendingStateChanged = onPendingStateChanged
    ).apply { initialize() }
}

/**
 * With one type T for reading and writing, the same serializer fills both slots and convert is the
 * identity lambda.
 */
fun <T : Identifiable> Scope.createCRUD(
    serializer: KSerializer<T>,
    remoteDataSource: RemoteDataSource<T, T>,
    bindTo: StorageScope,
    refreshPolicy: RefreshPolicy = RefreshPolicy.NONE,
    qualifier: Qualifier? = null,
    onPendingStateChanged: (suspend (Boolean, List<ChangeRecord<*>>, UserSession) -> Unit)? = null
): CRUDRepositoryImpl<T, T> {
    return CRUDRepositoryImpl(
        readSerializer = serializer,
        writeSerializer = serializer,
        convert = { it },
        remoteServer = remoteDataSource,
        applicationScope = get<CoroutineScope>(),
        authService = get<AuthService>(),
        offlineIdentityMap = get<OfflineIdentityMap>(),
        networkService = get<NetworkService>(),
        cacheTokenService = get<TemporalTokenService>(),
        bindTo = bindTo,
        refreshPolicy = refreshPolicy,
        keyQualifier = qualifier?.value,
        onPendingStateChanged = onPendingStateChanged
    ).apply { initialize() }
}

/**
 * Advanced variant for Indexable types backed by an AdvancedRemoteSource. syncAllowed defaults to
 * a lambda that returns false, so the repository gets a predicate that never allows sync unless
 * the caller passes one, such as a lambda that calls isSyncAllowed.
 */
fun <R : Indexable, W : Indexable> Scope.createAdvancedCRUD(
    readSerializer: KSerializer<R>,
    writeSerializer: KSerializer<W>,
    convert: (W) -> R,
    remoteDataSource: AdvancedRemoteSource<R, W>,
    bindTo: StorageScope,
    refreshPolicy: RefreshPolicy = RefreshPolicy.NONE,
    qualifier: Qualifier? = null,
    onPendingStateChanged: (suspend (Boolean, List<ChangeRecord<*>>, UserSession) -> Unit)? = null,
    syncAllowed: () -> Boolean = { false }
): AdvancedCRUDRepositoryImpl<R, W> {
    return AdvancedCRUDRepositoryImpl(
        readSerializer = readSerializer,
        writeSerializer = writeSerializer,
        convert = convert,
        remoteServer = remoteDataSource,
        applicationScope = get<CoroutineScope>(),
        authService = get<AuthService>(),
        offlineIdentityMap = get<OfflineIdentityMap>(),
        networkService = get<NetworkService>(),
        cacheTokenService = get<TemporalTokenService>(),
        bindTo = bindTo,
        refreshPolicy = refreshPolicy,
        keyQualifier = qualifier?.value,
        onPendingStateChanged = onPendingStateChanged,
        syncAllowed = syncAllowed
    ).apply { initialize() }
}

/**
 * Single-type advanced variant: one serializer and an identity converter, with the same default
 * syncAllowed that always returns false.
 */
fun <T : Indexable> Scope.createAdvancedCRUD(
    serializer: KSerializer<T>,
    remoteDataSource: AdvancedRemoteSource<T, T>,
    bindTo: StorageScope,
    refreshPolicy: RefreshPolicy = RefreshPolicy.NONE,
    qualifier: Qualifier? = null,
    onPendingStateChanged: (suspend (Boolean, List<ChangeRecord<*>>, UserSession) -> Unit)? = null,
    syncAllowed: () -> Boolean = { false }
): AdvancedCRUDRepositoryImpl<T, T> {
    return AdvancedCRUDRepositoryImpl(
        readSerializer = serializer,
        writeSerializer = serializer,
        convert = { it },
        remoteServer = remoteDataSource,
        applicationScope = get<CoroutineScope>(),
        authService = get<AuthService>(),
        offlineIdentityMap = get<OfflineIdentityMap>(),
        networkService = get<NetworkService>(),
        cacheTokenService = get<TemporalTokenService>(),
        bindTo = bindTo,
        refreshPolicy = refreshPolicy,
        keyQualifier = qualifier?.value,
        onPendingStateChanged = onPendingStateChanged,
        syncAllowed = syncAllowed
    ).apply { initialize() }
}

/**
 * The binding is keyed by the reified type R plus the provider's qualifier, so the type used later
 * at lookup must match R exactly.
 */
inline fun <reified R: Any> Module.single(provider: RepositoryFactory<R>){
    single<R>(
        qualifier = provider.qualifier,
        definition = provider.definition
    )
}

/**
 * This looks up the same type and qualifier that single(provider) registered, so resolution finds
 * that binding only when both calls use the same provider or an equal qualifier.
 */
inline fun <reified R: Any> Scope.get(provider: RepositoryFactory<R>): R {
    return get<R>(
        qualifier = provider.qualifier,
    )
}

// Sync is allowed only when one-way sync is explicitly switched off.
fun DeviceService.isSyncAllowed(): Boolean {
    return oneWaySync.value == false
}

/**
 * DeviceService is resolved from the scope on every call, so the flag is read fresh each time
 * instead of being cached.
 */
fun Scope.isSyncAllowed(): Boolean {
    return get<DeviceService>().isSyncAllowed()
}
