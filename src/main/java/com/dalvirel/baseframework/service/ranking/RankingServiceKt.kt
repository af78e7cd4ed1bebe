/*
 * Package-wide logger for ranking code, registered under the name RankingServiceImpl.
 */
package com.dalvirel.baseframework.service.ranking

import mu.KotlinLogging

internal val log = KotlinLogging.logger("RankingServiceImpl")
