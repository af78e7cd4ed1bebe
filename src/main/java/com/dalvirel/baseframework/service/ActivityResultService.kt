/*
 * Contract for saving an activity result under a chosen session and getting back the score as a
 * cache item.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.ActivityResultScore
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.CacheItem

interface ActivityResultService {
    /**
     * The Outcome wraps a CacheItem, so the saved score comes back as a cache entry rather than a
     * bare value.
     */
    suspend fun save(activityResult: ActivityResult, token: SessionTokenType): Outcome<out CacheItem<ActivityResultScore>>
}
