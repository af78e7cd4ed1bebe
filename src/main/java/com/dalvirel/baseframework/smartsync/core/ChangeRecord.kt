package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Identifiable
import kotlinx.serialization.Serializable

/**
 * Represents a single change together with its operation, owner and
 * lifecycle state.
 */
@Serializable
data class ChangeRecord<T : Identifiable>(
  /** Local identifier of the changed item. */
  val uiId: String,

  /** The operation to execute. */
  val operation: ChangeOperation<T>,

  /** The session token type associated with this change. */
  val tokenType: SessionTokenType,

  /** Identifier of the user owning this change. */
  val userId: DeferredId,

  /** Creation timestamp. */
  val timestamp: Long = System.currentTimeMillis(),

  /** The current lifecycle state of this change. */
  val state: ChangeState = ChangeState.Pending,
) {
  /** Whether this change should be attempted for sync based on its state. */
  val shouldSync: Boolean get() = state.shouldSync

  /** Returns a copy whose state reflects the given sync failure. */
  fun onSyncFailure(exception: Throwable): ChangeRecord<T> = copy(
    state = state.onSyncFailure(exception)
  )
}
