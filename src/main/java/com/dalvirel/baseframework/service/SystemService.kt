/*
 * Describes the running environment: the backend config plus checks for testing, on-premises,
 * production and Chinese deployments.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.Environment
import com.dalvirel.baseframework.model.Config

interface SystemService {

    val environment: Environment
    fun getIsTestingEnvironment(): Boolean

    val config: Config

    fun isOnPremises(): Boolean

    fun isProduction(): Boolean
    fun isChinese(): Boolean
    fun isChineseOnPremises(): Boolean
}
