/*
 * Saves an activity result after stamping it with the user id from the chosen session, then leaves
 * storage to the repository.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.ActivityResultScore
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.ActivityResultRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.DeferredId

class ActivityResultServiceImpl(
    private val activityResultRepository: ActivityResultRepository,
    private val authService: AuthService,
) : ActivityResultService {
    override suspend fun save(activityResult: ActivityResult, token: SessionTokenType): Outcome<out CacheItem<ActivityResultScore>> {
        // With no logged-in session for this token, the id falls back to DeferredId.None instead
        // of failing, so the save still goes ahead.
        val userId = authService.getLoggedInUserSession(sessionType = token)?.userId ?: DeferredId.None
        // Changes the caller's object in place, and before create so the stored result carries the
        // owner.
        activityResult.personId = userId

        // The repository's outcome is returned as is; no errors are mapped here.
        return activityResultRepository.create(activityResult, token)
    }

}
